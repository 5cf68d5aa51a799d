/*
 * Brackets each child widget's extractRenderState call inside extractWidgetRenderState with a pose
 * push and translate before it and a pop after it. The flag field links the two hooks, so a pop
 * happens only when the matching push did, and near-whole scroll amounts skip both.
 */
package io.github.garlefen.blockmotion.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractScrollArea;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Shifts each child widget up by the fractional part of the scroll amount while
// it is painted, so the content follows sub-pixel scrolling.
@Mixin(targets = "net.minecraft.client.gui.components.ScrollableLayout$Container")
abstract class ScrollableLayoutScrollAreaMixin {
    @Unique private boolean blockmotion$fractionalChildTransformActive;

    @Inject(
        method = "extractWidgetRenderState",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/components/AbstractWidget;extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V")
    )
    private void blockmotion$beginFractionalChildren(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float deltaPartialTick,
        CallbackInfo info
    ) {
        double scrollAmount = ((AbstractScrollArea) (Object) this).scrollAmount();
        // The fraction is always in [0, 1). For 12.25 it gives 0.25, and for -3.75 it gives -3.75
        // - (-4) = 0.25.
        float fractionalOffset = (float) (scrollAmount - Math.floor(scrollAmount));
        // A fraction under 0.00001 counts as whole, so no push is made, and the flag stays false
        // so no pop follows.
        if (fractionalOffset < 0.00001F) {
            return;
        }

        blockmotion$fractionalChildTransformActive = true;
        graphics.pose().pushMatrix();
        // Shifts only up, by the fraction; for 0.25 the child draws 0.25 pixels higher.
        graphics.pose().translate(0.0F, -fractionalOffset);
    }

    @Inject(
        method = "extractWidgetRenderState",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/components/AbstractWidget;extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V",
            shift = At.Shift.AFTER
        )
    )
    private void blockmotion$endFractionalChildren(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float deltaPartialTick,
        CallbackInfo info
    ) {
        // Pops only the matrix pushed for this child, leaving the pose stack as it was before the
        // call.
        if (blockmotion$fractionalChildTransformActive) {
            graphics.pose().popMatrix();
            blockmotion$fractionalChildTransformActive = false;
        }
    }
}
