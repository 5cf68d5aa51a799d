/*
 * Brackets each mouse click on a container widget with GuiScrollAnimations.beginPointerInteraction
 * and endPointerInteraction. Whatever the begin call returns is kept on the instance and handed to
 * the end call, so the two calls stay paired for the same click.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.GuiScrollAnimations;

import net.minecraft.client.gui.components.AbstractContainerWidget;
import net.minecraft.client.gui.components.AbstractScrollArea;
import net.minecraft.client.input.MouseButtonEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerWidget.class)
abstract class AbstractContainerWidgetMixin {
   /**
    * Holds the begin result only for the length of one mouseClicked call.
    */
   @Unique
   private boolean blockmotion$visualHitTestActive;

   @Inject(method = "mouseClicked", at = @At("HEAD"))
   private void blockmotion$beginVisualHitTest(MouseButtonEvent event, boolean outside, CallbackInfoReturnable<Boolean> cir) {
      this.blockmotion$visualHitTestActive = GuiScrollAnimations.beginPointerInteraction((AbstractScrollArea)(Object)this);
   }

   /**
    * Runs on each return path of mouseClicked, so the end call sees the flag recorded at the head
    * of that same call.
    */
   @Inject(method = "mouseClicked", at = @At("RETURN"))
   private void blockmotion$endVisualHitTest(MouseButtonEvent event, boolean outside, CallbackInfoReturnable<Boolean> cir) {
      GuiScrollAnimations.endPointerInteraction((AbstractScrollArea)(Object)this, this.blockmotion$visualHitTestActive);
      // The flag is cleared so a later click never carries over a stale true.
      this.blockmotion$visualHitTestActive = false;
   }
}
