/*
 * Cancels blurBeforeThisStratum at its head whenever ScreenTransitions reports that a closing
 * screen is being rendered, so drawing that screen adds no blur pass of its own; otherwise the
 * method runs unchanged.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.ScreenTransitions;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphicsExtractor.class)
abstract class GuiGraphicsExtractorMixin {
    @Inject(method = "blurBeforeThisStratum", at = @At("HEAD"), cancellable = true)
    private void blockmotion$reuseCurrentFrameBlur(CallbackInfo callback) {
        if (ScreenTransitions.isRenderingClosingScreen()) {
            callback.cancel();
        }
    }
}
