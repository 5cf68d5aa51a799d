/*
 * Hooks the end of Sodium's RenderSectionManager.uploadMeshes and passes the uploaded build output
 * to BlockMotionAnimations. Injecting at RETURN rather than HEAD means the call comes only after
 * the output's meshes have replaced the section's old ones.
 */
package io.github.garlefen.blockmotion.mixin.sodium;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(value = RenderSectionManager.class, remap = false)
abstract class SodiumRenderSectionManagerMixin {
    // Runs once the build's meshes replace the section's, so its token is drained on the next frame.
    @Inject(method = "uploadMeshes", at = @At("RETURN"), remap = false)
    private void blockmotion$outputVisible(ChunkBuildOutput output, CallbackInfo info) {
        // The output is the same object the meshing task returned, which lets it be matched to the
        // capture bound to it.
        BlockMotionAnimations.sodiumTerrainOutputVisible(output);
    }
}
