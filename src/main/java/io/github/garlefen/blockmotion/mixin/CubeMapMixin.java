package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.pipeline.RenderTarget;

import io.github.garlefen.blockmotion.PanoramaTransitions;

import net.minecraft.client.renderer.CubeMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Draws the cube map into the target PanoramaTransitions names, the offscreen one during an exit. */
@Mixin(CubeMap.class)
abstract class CubeMapMixin {
    @ModifyVariable(method = "render", at = @At("STORE"))
    private RenderTarget blockmotion$drawIntoPanoramaTarget(RenderTarget target) {
        return PanoramaTransitions.cubeMapTarget(target);
    }
}
