/*
 * Wraps screen rendering and its backgrounds in ScreenTransitions calls. The screen's full render
 * is bracketed by beginRender and endRender. Each of the three background methods is bracketed by
 * suspendMotion and resumeMotion. Every HEAD hook stores the boolean it gets in its own field, and
 * the matching RETURN hook passes that boolean back and resets the field to false. Blur is skipped
 * while a closing screen renders, and the panorama hook gives PanoramaTransitions the screen size.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.PanoramaTransitions;
import io.github.garlefen.blockmotion.ScreenTransitions;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
abstract class ScreenMixin {
    /**
     * Result of beginRender, handed back to endRender so it knows whether a transform was applied.
     */
    @Unique private boolean blockmotion$screenTransformActive;
    /**
     * One flag per background method, so each HEAD/RETURN pair keeps its own value even if one of
     * these methods runs while another is in progress.
     */
    @Unique private boolean blockmotion$backgroundMotionSuspended;
    @Unique private boolean blockmotion$menuBackgroundMotionSuspended;
    @Unique private boolean blockmotion$transparentBackgroundMotionSuspended;

    @Inject(method = "extractRenderStateWithTooltipAndSubtitles", at = @At("HEAD"))
    private void blockmotion$beginScreenTransition(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float deltaPartialTick,
        CallbackInfo info
    ) {
        // The cast through Object is needed because the mixin class is not statically a Screen.
        this.blockmotion$screenTransformActive =
            ScreenTransitions.beginRender((Screen) (Object) this, graphics);
    }

    @Inject(method = "extractRenderStateWithTooltipAndSubtitles", at = @At("RETURN"))
    private void blockmotion$endScreenTransition(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float deltaPartialTick,
        CallbackInfo info
    ) {
        ScreenTransitions.endRender(
            (Screen) (Object) this,
            graphics,
            this.blockmotion$screenTransformActive
        );
        // Reset so a later render without a HEAD call cannot reuse a stale true.
        this.blockmotion$screenTransformActive = false;
    }

    @Inject(method = "extractBackground", at = @At("HEAD"))
    private void blockmotion$keepDimBackgroundFullScreen(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float deltaPartialTick,
        CallbackInfo info
    ) {
        // suspendMotion reports whether it suspended anything, and that result decides what
        // resumeMotion restores at RETURN.
        this.blockmotion$backgroundMotionSuspended =
            ScreenTransitions.suspendMotion(graphics);
    }

    @Inject(method = "extractBackground", at = @At("RETURN"))
    private void blockmotion$restoreScreenScaleAfterBackground(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float deltaPartialTick,
        CallbackInfo info
    ) {
        ScreenTransitions.resumeMotion(graphics, this.blockmotion$backgroundMotionSuspended);
        this.blockmotion$backgroundMotionSuspended = false;
    }

    @Inject(method = "extractBlurredBackground", at = @At("HEAD"), cancellable = true)
    private void blockmotion$reuseCurrentFrameBlur(
        GuiGraphicsExtractor graphics,
        CallbackInfo info
    ) {
        // Cancelling at HEAD skips the whole blur step for that call.
        if (ScreenTransitions.isRenderingClosingScreen()) {
            info.cancel();
        }
    }

    @Inject(method = "extractMenuBackground(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V", at = @At("HEAD"))
    private void blockmotion$keepMenuBackgroundFullScreen(
        GuiGraphicsExtractor graphics,
        CallbackInfo info
    ) {
        this.blockmotion$menuBackgroundMotionSuspended =
            ScreenTransitions.suspendMotion(graphics);
    }

    @Inject(method = "extractMenuBackground(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V", at = @At("RETURN"))
    private void blockmotion$restoreScaleAfterMenuBackground(
        GuiGraphicsExtractor graphics,
        CallbackInfo info
    ) {
        ScreenTransitions.resumeMotion(
            graphics,
            this.blockmotion$menuBackgroundMotionSuspended
        );
        this.blockmotion$menuBackgroundMotionSuspended = false;
    }

    @Inject(method = "extractTransparentBackground", at = @At("HEAD"))
    private void blockmotion$keepTransparentBackgroundFullScreen(
        GuiGraphicsExtractor graphics,
        CallbackInfo info
    ) {
        this.blockmotion$transparentBackgroundMotionSuspended =
            ScreenTransitions.suspendMotion(graphics);
    }

    @Inject(method = "extractTransparentBackground", at = @At("RETURN"))
    private void blockmotion$restoreScaleAfterTransparentBackground(
        GuiGraphicsExtractor graphics,
        CallbackInfo info
    ) {
        ScreenTransitions.resumeMotion(
            graphics,
            this.blockmotion$transparentBackgroundMotionSuspended
        );
        this.blockmotion$transparentBackgroundMotionSuspended = false;
    }

    /**
     * A screen closing to no screen draws its panorama as an image that slides and fades with it.
     */
    @Inject(method = "extractPanorama", at = @At("HEAD"))
    private void blockmotion$extractAnimatedPanorama(
        GuiGraphicsExtractor graphics,
        float deltaPartialTick,
        CallbackInfo info
    ) {
        Screen screen = (Screen) (Object) this;
        // Injected at HEAD without cancelling, so vanilla's panorama drawing still runs
        // afterwards.
        PanoramaTransitions.extract(graphics, screen.width, screen.height);
    }
}
