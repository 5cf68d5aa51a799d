/*
 * Runs ahead of every block entity submission so BlockMotionAnimations can adjust the pose stack
 * for the entity's block position before the vanilla renderer queues it.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Applies the animated pose to block entity submissions, skipping those that should not be drawn. */
@Mixin(BlockEntityRenderDispatcher.class)
abstract class BlockEntityRenderDispatcherMixin {
    @Inject(method = "submit", at = @At("HEAD"), cancellable = true)
    private void blockmotion$transformAuxiliaryBlockGraphic(final BlockEntityRenderState state,
            final PoseStack poseStack, final SubmitNodeCollector nodes, final CameraRenderState camera,
            final CallbackInfo callback) {
        // A false result cancels the submission, so that block entity is not drawn this frame; a
        // true result lets vanilla submit run with the adjusted pose stack.
        if (!BlockMotionAnimations.applyAuxiliaryVisualPose(poseStack, state.blockPos)) {
            callback.cancel();
        }
    }
}
