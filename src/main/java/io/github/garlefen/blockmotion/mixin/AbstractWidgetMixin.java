/*
 * Wraps every widget's extractRenderState in GuiScrollAnimations.beginRender and endRender, but
 * only when the widget is a scroll area. The result of beginRender is stored on the instance and
 * passed to endRender for the same frame.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.GuiScrollAnimations;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractScrollArea;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractWidget.class)
abstract class AbstractWidgetMixin {
   /**
    * Set only at the head of a scroll area's render, and cleared again at its return.
    */
   @Unique
   private boolean blockmotion$scrollRenderActive;

   @Inject(method = "extractRenderState", at = @At("HEAD"))
   private void blockmotion$beginSmoothScrollRender(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
      AbstractWidget widget = (AbstractWidget)(Object)this;
      // Widgets that are not scroll areas leave the flag untouched, so nothing is begun for them.
      if (widget instanceof AbstractScrollArea scrollArea) {
         this.blockmotion$scrollRenderActive = GuiScrollAnimations.beginRender(scrollArea);
      }
   }

   @Inject(method = "extractRenderState", at = @At("RETURN"))
   private void blockmotion$endSmoothScrollRender(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
      AbstractWidget widget = (AbstractWidget)(Object)this;
      if (widget instanceof AbstractScrollArea scrollArea) {
         // Runs on each return path, so every beginRender made at the head is paired with this end
         // call before the flag is reset.
         GuiScrollAnimations.endRender(scrollArea, this.blockmotion$scrollRenderActive);
         this.blockmotion$scrollRenderActive = false;
      }
   }
}
