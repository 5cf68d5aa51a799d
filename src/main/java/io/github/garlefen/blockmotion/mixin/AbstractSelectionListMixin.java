/*
 * Renders selection lists at fractional scroll positions. The fractional part of scrollAmount
 * shifts the item pass up, moves the background texture's V coordinate by the same amount and
 * moves the hit-test's mouse Y down by it. As a result, what is drawn, the background and what a
 * click selects stay aligned.
 */
package io.github.garlefen.blockmotion.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractSelectionList.class)
abstract class AbstractSelectionListMixin {
   /**
    * Marks that the item pass pushed a matrix, so the return hook pops only in that case.
    */
   @Unique
   private boolean blockmotion$fractionalContentTransformActive;

   @Inject(method = "extractListItems", at = @At("HEAD"))
   private void blockmotion$beginFractionalListContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
      // The fraction is always in the range 0 to 1, so the push below only ever shifts content up,
      // by less than one pixel.
      float fraction = this.blockmotion$fractionalScroll();
      // Near-zero fractions skip the push entirely, and the flag stays false.
      if (fraction < 1e-05F) {
         return;
      }

      this.blockmotion$fractionalContentTransformActive = true;
      graphics.pose().pushMatrix();
      // For a scrollAmount of 12.75, the items are drawn 0.75 higher.
      graphics.pose().translate(0.0F, -fraction);
   }

   @Inject(method = "extractListItems", at = @At("RETURN"))
   private void blockmotion$endFractionalListContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
      if (this.blockmotion$fractionalContentTransformActive) {
         graphics.pose().popMatrix();
         this.blockmotion$fractionalContentTransformActive = false;
      }
   }

   /**
    * Index 5 is the second float argument of blit, the texture V coordinate. Adding the fraction
    * makes the tiled background scroll in step with the items.
    */
   @ModifyArg(
      method = "extractListBackground",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blit(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIII)V"
      ),
      index = 5
   )
   private float blockmotion$fractionalBackgroundTextureOffset(float originalTextureV) {
      return originalTextureV + this.blockmotion$fractionalScroll();
   }

   /**
    * Ordinal 1 selects the second double parameter, mouseY. Adding the fraction, for example 0.75,
    * matches the hit test to items drawn 0.75 higher.
    */
   @ModifyVariable(method = "getEntryAtPosition", at = @At("HEAD"), argsOnly = true, ordinal = 1)
   private double blockmotion$matchFractionalVisualHitPosition(double mouseY) {
      return mouseY + this.blockmotion$fractionalScroll();
   }

   /**
    * Uses floor, so negative amounts still give a fraction in the range 0 to 1. For example, -2.25
    * gives 0.75.
    */
   @Unique
   private float blockmotion$fractionalScroll() {
      double scrollAmount = ((AbstractSelectionList<?>)(Object)this).scrollAmount();
      return (float)(scrollAmount - Math.floor(scrollAmount));
   }
}
