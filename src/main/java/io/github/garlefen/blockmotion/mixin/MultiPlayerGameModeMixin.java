/*
 * Starts break and place animations from the player's own client interactions. destroyBlock's HEAD
 * hook records the position, state and block entity while the level still holds them. Its RETURN
 * hook takes and clears those fields, and starts a break animation only when destroyBlock returned
 * true for the same non-air block. useItemOn is bracketed by begin and end placement-commit calls,
 * with placeBlock fired at its first ClientLevel.setBlock.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Capture immediately before the client interaction side effect clears the
// level data needed for the exiting animation.
@Mixin(MultiPlayerGameMode.class)
abstract class MultiPlayerGameModeMixin {
    @Shadow @Final private Minecraft minecraft;
    /**
     * Set at the HEAD of destroyBlock and cleared at its RETURN; outside that span all three
     * fields are null.
     */
    @Unique private BlockPos blockmotion$destroyPos;
    @Unique private BlockState blockmotion$destroyState;
    @Unique private BlockEntity blockmotion$destroyBlockEntity;

    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void blockmotion$captureDestroyedBlock(BlockPos pos, CallbackInfoReturnable<Boolean> info) {
        // An immutable copy keeps the captured position fixed even if the caller passed a mutable
        // BlockPos and changes it later.
        this.blockmotion$destroyPos = pos.immutable();
        // With no level loaded, the captured state is null, which later blocks the animation.
        this.blockmotion$destroyState = minecraft.level == null
            ? null
            : minecraft.level.getBlockState(pos);
        this.blockmotion$destroyBlockEntity = minecraft.level == null
            ? null
            : minecraft.level.getBlockEntity(pos);
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void blockmotion$animateSuccessfulDestruction(BlockPos pos, CallbackInfoReturnable<Boolean> info) {
        BlockPos capturedPos = this.blockmotion$destroyPos;
        BlockState capturedState = this.blockmotion$destroyState;
        BlockEntity capturedBlockEntity = this.blockmotion$destroyBlockEntity;
        // Cleared before the checks, so a failed destroy never leaves stale data for the next
        // call.
        this.blockmotion$destroyPos = null;
        this.blockmotion$destroyState = null;
        this.blockmotion$destroyBlockEntity = null;

        // Boolean.TRUE.equals treats a null return as failure. The position check keeps a capture
        // from one position from animating another, and air is never animated.
        if (Boolean.TRUE.equals(info.getReturnValue())
            && capturedPos != null
            && capturedPos.equals(pos)
            && capturedState != null
            && !capturedState.isAir()) {
            BlockMotionAnimations.breakBlock(capturedPos, capturedState, capturedBlockEntity);
        }
    }

    /**
     * A local placement is one commit: a linked half it sets is owned by the placement it starts.
     */
    @Inject(method = "useItemOn", at = @At("HEAD"))
    private void blockmotion$beginLocalPlacement(BlockPos pos, BlockState state, CallbackInfoReturnable<Boolean> info) {
        BlockMotionAnimations.beginLocalPlacementCommit();
    }

    // The placement starts as the client commits the block, so the placed state is its fallback.
    @Inject(method = "useItemOn", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/ClientLevel;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z", ordinal = 0))
    private void blockmotion$startLocalPlacement(BlockPos pos, BlockState state, CallbackInfoReturnable<Boolean> info) {
        // Fires just before the first setBlock call. If useItemOn returns before reaching it, only
        // the begin and end commit calls run.
        BlockMotionAnimations.placeBlock(pos, state);
    }

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void blockmotion$endLocalPlacement(BlockPos pos, BlockState state, CallbackInfoReturnable<Boolean> info) {
        // RETURN injects run only on a normal return, so an exception in useItemOn skips this
        // call.
        BlockMotionAnimations.endLocalPlacementCommit();
    }
}
