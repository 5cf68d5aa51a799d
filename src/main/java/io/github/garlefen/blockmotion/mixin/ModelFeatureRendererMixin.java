/*
 * Routes the model rendering of dissolving entities through an AshDissolveVertexConsumer. The HEAD
 * hook on prepareModel puts the submit's ash pose into an instance field. It prefers the pose
 * stored in the submit's Fabric render state and falls back to the pose ModelFeatureSubmitMixin
 * captured on the submit. The redirected renderToBuffer call reads that field, and the RETURN hook
 * clears it.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.garlefen.blockmotion.AshDissolveVertexConsumer;
import io.github.garlefen.blockmotion.AshPoseCarrier;
import io.github.garlefen.blockmotion.EntityLifecycleAnimations;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModelFeatureRenderer.class)
abstract class ModelFeatureRendererMixin {
	@Unique
	private EntityLifecycleAnimations.AshPose blockmotion$ashPose;

	@Inject(method = "prepareModel", at = @At("HEAD"))
	private void blockmotion$captureAshPose(ModelFeatureRenderer.Submit<?> submit, CallbackInfo callback) {
		// The state is typed as Object, so it is checked before any Fabric data is read. A state
		// that is not a FabricRenderState yields null here.
		Object state = submit.state();
		this.blockmotion$ashPose = state instanceof FabricRenderState fabricState
				? fabricState.getData(EntityLifecycleAnimations.ASH_POSE)
				: null;
		// The fallback uses the pose taken from AshItemSubmissionContext when the submit was
		// built, so it covers models whose render state has no pose.
		if (this.blockmotion$ashPose == null) {
			this.blockmotion$ashPose = ((AshPoseCarrier) (Object) submit).blockmotion$getAshPose();
		}
	}

	@Redirect(
			method = "prepareModel",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/client/model/Model;renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V"
			)
	)
	private void blockmotion$renderAshSilhouette(
			Model<?> model,
			PoseStack poseStack,
			VertexConsumer consumer,
			int light,
			int overlay,
			int tint
	) {
		EntityLifecycleAnimations.AshPose ashPose = this.blockmotion$ashPose;
		// With no pose, the model is drawn straight into the original consumer.
		if (ashPose == null) {
			model.renderToBuffer(poseStack, consumer, light, overlay, tint);
			return;
		}

		// The whole model is drawn through one wrapper, and finish is called once after
		// renderToBuffer returns.
		AshDissolveVertexConsumer ashConsumer = new AshDissolveVertexConsumer(consumer, ashPose);
		model.renderToBuffer(poseStack, ashConsumer, light, overlay, tint);
		ashConsumer.finish();
	}

	@Inject(method = "prepareModel", at = @At("RETURN"))
	private void blockmotion$clearAshPose(ModelFeatureRenderer.Submit<?> submit, CallbackInfo callback) {
		// Cleared so the next prepareModel call cannot reuse this submit's pose.
		this.blockmotion$ashPose = null;
	}
}
