/*
 * Gives each ModelFeatureRenderer.Submit its own ash pose field, filled at construction from
 * AshItemSubmissionContext.current and exposed through AshPoseCarrier. A model submitted inside a
 * layer or item-stack submit window therefore keeps that window's pose until
 * ModelFeatureRendererMixin prepares it. There it serves as the fallback when the render state has
 * no pose.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.garlefen.blockmotion.AshItemSubmissionContext;
import io.github.garlefen.blockmotion.AshPoseCarrier;
import io.github.garlefen.blockmotion.EntityLifecycleAnimations;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModelFeatureRenderer.Submit.class)
abstract class ModelFeatureSubmitMixin implements AshPoseCarrier {
	/**
	 * Null when no context pose was current at construction, or after the setter cleared it.
	 */
	@Unique
	private EntityLifecycleAnimations.@Nullable AshPose blockmotion$ashPose;

	@Inject(method = "<init>", at = @At("TAIL"))
	private void blockmotion$captureScopedAshPose(
			RenderType renderType,
			PoseStack.Pose pose,
			Model<?> model,
			Object state,
			int light,
			int overlay,
			int color,
			@Nullable TextureAtlasSprite textureAtlasSprite,
			PoseStack.@Nullable Pose modelPose,
			CallbackInfo callback
	) {
		// Captured at TAIL, once the constructor has finished. None of the constructor arguments
		// affect the stored pose.
		this.blockmotion$ashPose = AshItemSubmissionContext.current();
	}

	@Override
	public EntityLifecycleAnimations.@Nullable AshPose blockmotion$getAshPose() {
		return this.blockmotion$ashPose;
	}

	@Override
	public void blockmotion$setAshPose(EntityLifecycleAnimations.@Nullable AshPose pose) {
		this.blockmotion$ashPose = pose;
	}
}
