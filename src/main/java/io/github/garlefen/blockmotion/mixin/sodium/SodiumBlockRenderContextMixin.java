/*
 * Overrides Sodium's face culling for blocks this mod animates. Before Sodium's own logic in
 * shouldDrawSide runs, the hook forces a true result in two cases: when the face itself is marked
 * to stay exposed, or when the neighbouring block in that direction has its static model
 * suppressed. In every other case Sodium decides as usual. @Pseudo lets the mixin load even when
 * Sodium's class is absent.
 */
package io.github.garlefen.blockmotion.mixin.sodium;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.render.model.AbstractBlockRenderContext", remap = false)
abstract class SodiumBlockRenderContextMixin {
    /**
     * Position of the block the context is currently drawing; the neighbour check steps one block
     * from it.
     */
    @Shadow
    protected BlockPos pos;

    @Inject(method = "shouldDrawSide", at = @At("HEAD"), cancellable = true, remap = false)
    private void blockmotion$exposeNativeAnimatedFaces(
            Direction direction,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // The null check guards pos.relative, which needs a direction, while a null direction is
        // still passed to the first check.
        if (BlockMotionAnimations.shouldExposeNativeTerrainFace(pos, direction)
                || direction != null
                && BlockMotionAnimations.suppressStaticModel(pos.relative(direction))) {
            callback.setReturnValue(true);
        }
    }
}
