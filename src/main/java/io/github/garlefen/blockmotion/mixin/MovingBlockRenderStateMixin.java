/*
 * Lets a moving block's render state answer block lookups from a lighting snapshot stored as
 * Fabric render data. The block's own position is always left to vanilla. Other positions use
 * snapshot.stateAt only when a snapshot is attached and returns a state; otherwise vanilla's
 * result stands.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MovingBlockRenderState.class)
abstract class MovingBlockRenderStateMixin {
    @Shadow public BlockPos blockPos;

    @Inject(
        method = "getBlockState",
        at = @At("HEAD"),
        cancellable = true
    )
    private void blockmotion$readLightingSnapshot(BlockPos pos, CallbackInfoReturnable<BlockState> info) {
        // The moving block's own position never reads the snapshot.
        if (pos.equals(blockPos)) {
            return;
        }

        // The cast relies on the Fabric rendering API making this render state a
        // FabricRenderState.
        FabricRenderState renderState = (FabricRenderState) this;
        BlockMotionAnimations.OverlayLightingSnapshot snapshot =
            renderState.getData(BlockMotionAnimations.OVERLAY_LIGHTING);
        if (snapshot == null) {
            return;
        }

        BlockState state = snapshot.stateAt(pos);
        // A null from stateAt leaves vanilla's lookup to run.
        if (state != null) {
            info.setReturnValue(state);
        }
    }
}
