/*
 * Notifies BlockMotionAnimations each time a render section's mesh is replaced, passing the new
 * mesh given to setSectionMesh.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.minecraft.client.renderer.chunk.SectionMesh;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.client.renderer.chunk.SectionRenderDispatcher$RenderSection")
abstract class RenderSectionMixin {
    @Inject(method = "setSectionMesh", at = @At("RETURN"))
    private void blockmotion$sectionMeshReplaced(SectionMesh sectionMesh, CallbackInfoReturnable<SectionMesh> info) {
        // Called at RETURN, so the animation code hears of the new mesh only after setSectionMesh
        // has finished.
        BlockMotionAnimations.terrainSectionMeshReplaced(sectionMesh);
    }
}
