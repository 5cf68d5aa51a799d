/*
 * Makes the item feature renderer draw a dissolving item's quads through an
 * AshDissolveVertexConsumer. Each of the three prepare methods first copies the ash pose stored on
 * its Submit into an instance field. Every putBakedQuad call inside that method is redirected to
 * consult the field, and the field is cleared on return. Because the field is shared renderer
 * state, it holds a meaningful value only between the HEAD and RETURN hooks of a single prepare
 * call.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.garlefen.blockmotion.AshDissolveVertexConsumer;
import io.github.garlefen.blockmotion.AshPoseCarrier;
import io.github.garlefen.blockmotion.EntityLifecycleAnimations;

import net.minecraft.client.renderer.feature.ItemFeatureRenderer;
import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemFeatureRenderer.class)
abstract class ItemFeatureRendererMixin {
	/**
	 * Pose for the submit now being prepared. It is null outside a prepare call or when the submit
	 * carries no pose.
	 */
	@Unique
	private EntityLifecycleAnimations.AshPose blockmotion$ashPose;

	@Inject(
			method = {"prepareMainSubmit", "prepareOutlineSubmit", "prepareFoilSubmit"},
			at = @At("HEAD")
	)
	private void blockmotion$captureAshPose(
			ItemFeatureRenderer.Submit submit,
			CallbackInfo callback
	) {
		// The cast holds because ItemFeatureSubmitMixin makes every Submit implement
		// AshPoseCarrier.
		this.blockmotion$ashPose = ((AshPoseCarrier) (Object) submit).blockmotion$getAshPose();
	}

	@Redirect(
			method = {"prepareMainSubmit", "prepareOutlineSubmit", "prepareFoilSubmit"},
			at = @At(
					value = "INVOKE",
					target = "Lcom/mojang/blaze3d/vertex/VertexConsumer;putBakedQuad(Lcom/mojang/blaze3d/vertex/PoseStack$Pose;Lnet/minecraft/client/resources/model/geometry/BakedQuad;Lcom/mojang/blaze3d/vertex/QuadInstance;)V"
			)
	)
	private void blockmotion$dissolveHeldItemQuad(
			VertexConsumer consumer,
			PoseStack.Pose pose,
			BakedQuad quad,
			QuadInstance instance
	) {
		EntityLifecycleAnimations.AshPose ashPose = this.blockmotion$ashPose;
		// Without a pose the original putBakedQuad call is made unchanged, so ordinary items
		// render exactly as before.
		if (ashPose == null) {
			consumer.putBakedQuad(pose, quad, instance);
			return;
		}

		// A new wrapper is built for each quad and finished right after that single quad, before
		// control returns to the prepare method.
		AshDissolveVertexConsumer ashConsumer = new AshDissolveVertexConsumer(consumer, ashPose);
		ashConsumer.putBakedQuad(pose, quad, instance);
		ashConsumer.finish();
	}

	@Inject(
			method = {"prepareMainSubmit", "prepareOutlineSubmit", "prepareFoilSubmit"},
			at = @At("RETURN")
	)
	private void blockmotion$clearAshPose(
			ItemFeatureRenderer.Submit submit,
			CallbackInfo callback
	) {
		// Clearing keeps a stale pose from dissolving the quads of a later, unrelated prepare
		// call.
		this.blockmotion$ashPose = null;
	}
}
