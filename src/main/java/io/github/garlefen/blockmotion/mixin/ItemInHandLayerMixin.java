/*
 * Wraps the held-item layer's submit so the items in both hands take on the entity's ash pose. At
 * HEAD it reads the pose from the entity's Fabric render state, opens an AshItemSubmissionContext
 * with it and copies it onto the right-hand and left-hand item render states. At RETURN it closes
 * that context, so item submits created in between can capture the pose.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.garlefen.blockmotion.AshItemSubmissionContext;
import io.github.garlefen.blockmotion.EntityLifecycleAnimations;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandLayer.class)
abstract class ItemInHandLayerMixin {
	@Inject(method = "submit", at = @At("HEAD"))
	private void blockmotion$propagateEntityDissolveToHeldItems(
			PoseStack poseStack,
			SubmitNodeCollector nodes,
			int light,
			ArmedEntityRenderState state,
			float yaw,
			float pitch,
			CallbackInfo callback
	) {
		// A null pose still opens a context, so the end call at RETURN stays matched.
		EntityLifecycleAnimations.AshPose ashPose = ((FabricRenderState) state).getData(EntityLifecycleAnimations.ASH_POSE);
		AshItemSubmissionContext.begin(ashPose);
		// Both hands receive the same pose object, so the two held items share the entity's
		// dissolve state.
		if (ashPose != null) {
			((FabricRenderState) state.rightHandItemState).setData(EntityLifecycleAnimations.ASH_POSE, ashPose);
			((FabricRenderState) state.leftHandItemState).setData(EntityLifecycleAnimations.ASH_POSE, ashPose);
		}
	}

	@Inject(method = "submit", at = @At("RETURN"))
	private void blockmotion$endHeldItemDissolveContext(
			PoseStack poseStack,
			SubmitNodeCollector nodes,
			int light,
			ArmedEntityRenderState state,
			float yaw,
			float pitch,
			CallbackInfo callback
	) {
		AshItemSubmissionContext.end();
	}
}
