/*
 * Attaches an ash pose to each ItemFeatureRenderer.Submit, taken from AshItemSubmissionContext
 * when the submit is constructed. Because the capture happens in the constructor, a submit built
 * inside a begin/end window opened by a layer mixin keeps that window's pose after the window
 * closes. ItemFeatureRendererMixin later reads the pose through AshPoseCarrier when it prepares
 * the submit.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.garlefen.blockmotion.AshItemSubmissionContext;
import io.github.garlefen.blockmotion.AshPoseCarrier;
import io.github.garlefen.blockmotion.EntityLifecycleAnimations;

import java.util.List;

import net.minecraft.client.renderer.feature.ItemFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemDisplayContext;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemFeatureRenderer.Submit.class)
abstract class ItemFeatureSubmitMixin implements AshPoseCarrier {
	/**
	 * Null means the submit's quads are drawn normally.
	 */
	@Unique
	private EntityLifecycleAnimations.@Nullable AshPose blockmotion$ashPose;

	@Inject(method = "<init>", at = @At("TAIL"))
	private void blockmotion$captureAshPose(
			PoseStack.Pose pose,
			ItemDisplayContext displayContext,
			int light,
			int overlay,
			int outlineColor,
			int[] tintLayers,
			List<BakedQuad> quads,
			ItemStackRenderState.FoilType foilType,
			CallbackInfo callback
	) {
		// Runs at TAIL, after the constructor body. The stored value is whatever context pose is
		// current when the submit is built; the constructor arguments are not consulted.
		this.blockmotion$ashPose = AshItemSubmissionContext.current();
	}

	@Override
	public EntityLifecycleAnimations.@Nullable AshPose blockmotion$getAshPose() {
		return this.blockmotion$ashPose;
	}

	@Override
	public void blockmotion$setAshPose(EntityLifecycleAnimations.@Nullable AshPose pose) {
		// Lets other code replace or clear the captured pose after construction.
		this.blockmotion$ashPose = pose;
	}
}
