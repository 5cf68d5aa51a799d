/*
 * Wraps the custom head layer's submit so the entity's ash pose, read from its Fabric render
 * state, surrounds every head item submitted during that call. At HEAD it opens an
 * AshItemSubmissionContext with the pose and copies the pose onto the head item's render state. At
 * RETURN it closes the context, so each begin is matched by an end once submit returns.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.garlefen.blockmotion.AshItemSubmissionContext;
import io.github.garlefen.blockmotion.EntityLifecycleAnimations;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CustomHeadLayer.class)
abstract class CustomHeadLayerMixin {
	@Inject(method = "submit", at = @At("HEAD"))
	private void blockmotion$beginHeadFeatureDissolve(
			PoseStack poseStack,
			SubmitNodeCollector nodes,
			int light,
			LivingEntityRenderState state,
			float yRot,
			float xRot,
			CallbackInfo callback
	) {
		// The pose is null when the entity carries no ash data. Begin is still called with that
		// null so the end at RETURN has a begin to match.
		EntityLifecycleAnimations.AshPose ashPose = ((FabricRenderState) state).getData(EntityLifecycleAnimations.ASH_POSE);
		AshItemSubmissionContext.begin(ashPose);
		// Only a real pose is copied, so a head item's own data is left alone when the entity has
		// none.
		if (ashPose != null) {
			((FabricRenderState) state.headItem).setData(EntityLifecycleAnimations.ASH_POSE, ashPose);
		}
	}

	@Inject(method = "submit", at = @At("RETURN"))
	private void blockmotion$endHeadFeatureDissolve(
			PoseStack poseStack,
			SubmitNodeCollector nodes,
			int light,
			LivingEntityRenderState state,
			float yRot,
			float xRot,
			CallbackInfo callback
	) {
		AshItemSubmissionContext.end();
	}
}
