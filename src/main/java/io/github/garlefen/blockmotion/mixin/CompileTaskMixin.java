/*
 * Swaps the first CompiledSectionMesh local stored in the section compile task's doTask for
 * whatever BlockMotionAnimations.bindCompiledTerrainMesh returns.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.minecraft.client.renderer.chunk.CompiledSectionMesh;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(targets = "net.minecraft.client.renderer.chunk.SectionRenderDispatcher$RenderSection$CompileTask")
abstract class CompileTaskMixin {
    @ModifyVariable(
        method = "doTask",
        at = @At("STORE"),
        ordinal = 0
    )
    private CompiledSectionMesh blockmotion$bindTerrainBuild(CompiledSectionMesh mesh) {
        // The cast means the bound result must be a CompiledSectionMesh, or doTask fails with a
        // ClassCastException.
        return (CompiledSectionMesh) BlockMotionAnimations.bindCompiledTerrainMesh(mesh);
    }
}
