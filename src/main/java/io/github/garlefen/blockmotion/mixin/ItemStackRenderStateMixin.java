/*
 * Brackets each ItemStackRenderState.submit with an AshItemSubmissionContext keyed on the render
 * state itself. The context is opened at HEAD and closed at RETURN. Submits constructed while the
 * stack submits its parts fall inside this window and read the context through
 * AshItemSubmissionContext.current.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.garlefen.blockmotion.AshItemSubmissionContext;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStackRenderState.class)
abstract class ItemStackRenderStateMixin {
	@Inject(method = "submit", at = @At("HEAD"))
	private void blockmotion$beginAshItemSubmission(
			PoseStack poseStack,
			SubmitNodeCollector nodes,
			int light,
			int overlay,
			int teamColor,
			CallbackInfo callback
	) {
		// The double cast is needed because the mixin class is not a compile-time subtype of
		// ItemStackRenderState.
		AshItemSubmissionContext.begin((ItemStackRenderState) (Object) this);
	}

	@Inject(method = "submit", at = @At("RETURN"))
	private void blockmotion$endAshItemSubmission(
			PoseStack poseStack,
			SubmitNodeCollector nodes,
			int light,
			int overlay,
			int teamColor,
			CallbackInfo callback
	) {
		AshItemSubmissionContext.end();
	}
}
