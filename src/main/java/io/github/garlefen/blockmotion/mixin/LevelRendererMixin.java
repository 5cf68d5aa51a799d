package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The frame hook, other players' destruction progress, and the hit outline and crack overlay, which take
 * the pose of the block they belong to.
 */
@Mixin(LevelRenderer.class)
abstract class LevelRendererMixin {
    /**
     * Runs at HEAD, before the frame's terrain build and every consumer of the frame's poses.
     */
    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void blockmotion$prepareRenderFrame(Vec3 camera, BlockPos hitBlock, CallbackInfo info) {
        BlockMotionAnimations.prepareRenderFrame();
    }

    /**
     * The local player's own progress arrives here too; the hook ignores it.
     */
    @Inject(method = "destroyBlockProgress", at = @At("HEAD"))
    private void blockmotion$remoteMiningProgress(int breakerId, BlockPos pos, int progress, CallbackInfo info) {
        BlockMotionAnimations.remoteMiningProgress(breakerId, pos, progress);
    }

    // The stack already stands at the block's origin.
    @Inject(method = "renderHitOutline", at = @At("HEAD"))
    private void blockmotion$poseOutline(PoseStack poseStack, ClientLevel level, BlockPos pos, BlockState state, CallbackInfo info) {
        BlockMotionAnimations.applyOutlineVisualPose(poseStack, pos);
    }

    @Redirect(method = "renderHitOutline", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/BlockState;getShape(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/phys/shapes/VoxelShape;"))
    private VoxelShape blockmotion$visualOutlineShape(BlockState state, BlockGetter level, BlockPos pos) {
        return BlockMotionAnimations.visualOutlineShape(level, pos, state.getShape(level, pos));
    }

    @Inject(method = "renderBreakingTexture", at = @At("HEAD"))
    private void blockmotion$poseCrackOverlay(PoseStack poseStack, ClientLevel level, BlockPos pos, CallbackInfo info) {
        BlockMotionAnimations.applyBreakingVisualPose(poseStack, pos);
    }

    // The crack is drawn over the model on screen, e.g. a turning door's reference model.
    @Redirect(method = "renderBreakingTexture", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/ClientLevel;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;"))
    private BlockState blockmotion$crackOverlayState(ClientLevel level, BlockPos pos) {
        return BlockMotionAnimations.auxiliaryVisualState(pos, level.getBlockState(pos));
    }
}
