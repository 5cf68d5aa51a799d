/*
 * Adds scroll animation hooks and sub-pixel scrollbar drawing to scroll areas. Around
 * mouseScrolled, the scroll amount before and after the wheel event is handed to
 * GuiScrollAnimations, but only when the event was handled. Inside extractScrollbar, the fourth
 * blitSprite call is wrapped in a pose push and translate, with a matching pop. That call is then
 * drawn at the exact, unrounded position derived from scrollAmount.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.GuiScrollAnimations;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractScrollArea;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractScrollArea.class)
abstract class AbstractScrollAreaMixin {
   /**
    * The scroll amount captured at the start of the current wheel event.
    */
   @Unique
   private double blockmotion$previousWheelTarget;

   /**
    * Set only when a push was made, so the after-call hook pops exactly once and never pops a
    * matrix it did not push.
    */
   @Unique
   private boolean blockmotion$fractionalScrollerTransformActive;

   @Shadow
   public abstract double scrollAmount();

   @Shadow
   public abstract int maxScrollAmount();

   @Shadow
   protected abstract int scrollerHeight();

   @Inject(method = "mouseScrolled", at = @At("HEAD"))
   private void blockmotion$captureWheelStart(double mouseX, double mouseY, double delta, double precisionDelta, CallbackInfoReturnable<Boolean> cir) {
      this.blockmotion$previousWheelTarget = this.scrollAmount();
   }

   @Inject(method = "mouseScrolled", at = @At("RETURN"))
   private void blockmotion$animateWheelScroll(double mouseX, double mouseY, double delta, double precisionDelta, CallbackInfoReturnable<Boolean> cir) {
      // Returning false means the area did not handle the wheel event, so no animation is started.
      if (cir.getReturnValue()) {
         GuiScrollAnimations.wheelScrolled((AbstractScrollArea)(Object)this, this.blockmotion$previousWheelTarget, this.scrollAmount());
      }
   }

   /**
    * Fires just before the fourth blitSprite call (ordinal 3) in extractScrollbar. The after-call
    * hook below targets the same call, so together they bracket only that one draw.
    */
   @Inject(
      method = "extractScrollbar",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V",
         ordinal = 3
      )
   )
   private void blockmotion$beginFractionalScroller(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo ci) {
      AbstractScrollArea scrollArea = (AbstractScrollArea)(Object)this;
      int maxScroll = this.maxScrollAmount();
      // With nothing to scroll there is no thumb offset to compute, and the early return also
      // avoids dividing by zero below.
      if (maxScroll <= 0) {
         return;
      }

      // The exact top of the thumb, kept no higher than the area's top. For example, with
      // scrollAmount 10.3, height 100, scrollerHeight 20, maxScroll 40 and getY 50, the result is
      // 10.3 × 80 / 40 + 50 = 70.6.
      double scrollerTopY = Math.max(scrollArea.getY(), this.scrollAmount() * (scrollArea.getHeight() - this.scrollerHeight()) / maxScroll + scrollArea.getY());
      // The gap between the exact position and the position the sprite is drawn at. If
      // scrollBarY() returns 70 in the example above, the offset is 0.6.
      float yOffset = (float)(scrollerTopY - scrollArea.scrollBarY());
      // An offset this small is not worth a matrix push, so the sprite is drawn unchanged.
      if (Math.abs(yOffset) < 1e-05F) {
         return;
      }

      this.blockmotion$fractionalScrollerTransformActive = true;
      graphics.pose().pushMatrix();
      graphics.pose().translate(0.0F, yOffset);
   }

   @Inject(
      method = "extractScrollbar",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V",
         ordinal = 3,
         shift = At.Shift.AFTER
      )
   )
   private void blockmotion$endFractionalScroller(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo ci) {
      // A pop is skipped whenever the begin hook returned early without pushing.
      if (this.blockmotion$fractionalScrollerTransformActive) {
         graphics.pose().popMatrix();
         this.blockmotion$fractionalScrollerTransformActive = false;
      }
   }
}
