/*
 * Intercepts states as they are added to GuiRenderState. Item and picture-in-picture states pass
 * through unchanged after ScreenTransitions records them. Element and text states are faded by the
 * product of the active screen-transition opacity and the active chat opacity. Elements are
 * wrapped in AlphaGuiElementRenderState. Text states are rebuilt with alpha-scaled foreground and
 * background colors.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.AlphaGuiElementRenderState;
import io.github.garlefen.blockmotion.ChatAnimations;
import io.github.garlefen.blockmotion.ScreenTransitions;
import io.github.garlefen.blockmotion.mixin.accessor.GuiTextRenderStateAccessor;

import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Applies the active screen and chat opacity to GUI render states as they are added. */
@Mixin(GuiRenderState.class)
abstract class GuiRenderStateMixin {
    @ModifyVariable(method = "addItem", at = @At("HEAD"), argsOnly = true)
    private GuiItemRenderState blockmotion$captureScreenItemOpacity(GuiItemRenderState itemState) {
        // The item state is only reported to ScreenTransitions and returned unchanged.
        ScreenTransitions.captureItemOpacity(itemState);
        return itemState;
    }

    @ModifyVariable(method = "addPicturesInPictureState", at = @At("HEAD"), argsOnly = true)
    private PictureInPictureRenderState blockmotion$captureScreenPictureTransform(
        PictureInPictureRenderState pictureState
    ) {
        // The picture state is only reported to ScreenTransitions and returned unchanged.
        ScreenTransitions.capturePictureTransform(pictureState);
        return pictureState;
    }

    @ModifyVariable(method = "addGuiElement", at = @At("HEAD"), argsOnly = true)
    private GuiElementRenderState blockmotion$applyScreenOpacity(GuiElementRenderState elementState) {
        // Both sources combine by multiplication; for example, a screen at 0.5 and chat at 0.8
        // give 0.4.
        float opacity = ScreenTransitions.activeOpacity() * ChatAnimations.activeOpacity();
        // Values within 0.0001 of full opacity are left untouched, and an already wrapped element
        // is not wrapped again, so its alpha is never scaled twice.
        if (opacity >= 0.9999F || elementState instanceof AlphaGuiElementRenderState) {
            return elementState;
        }
        return new AlphaGuiElementRenderState(elementState, opacity);
    }

    @ModifyVariable(method = "addText", at = @At("HEAD"), argsOnly = true)
    private GuiTextRenderState blockmotion$applyScreenTextOpacity(GuiTextRenderState textState) {
        float opacity = ScreenTransitions.activeOpacity() * ChatAnimations.activeOpacity();
        if (opacity >= 0.9999F) {
            return textState;
        }

        // Reads every field of the original text state through the accessor and builds a new state
        // that differs only in its two colors.
        GuiTextRenderStateAccessor original = (GuiTextRenderStateAccessor) textState;
        return new GuiTextRenderState(
            original.blockmotion$font(),
            original.blockmotion$text(),
            original.blockmotion$pose(),
            original.blockmotion$x(),
            original.blockmotion$y(),
            multiplyAlpha(original.blockmotion$color(), opacity),
            multiplyAlpha(original.blockmotion$backgroundColor(), opacity),
            original.blockmotion$dropShadow(),
            original.blockmotion$includeEmpty(),
            original.blockmotion$scissor()
        );
    }

    private static int multiplyAlpha(int color, float opacity) {
        // The unsigned shift reads alpha as 0–255; for example, 0x80FFFFFF at 0.5 gives round(128
        // × 0.5) = 64, which is 0x40FFFFFF.
        int alpha = Math.round((color >>> 24) * opacity);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
