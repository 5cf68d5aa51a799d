/*
 * Exposes RedStoneWireBlock's crossState field and its getConnectionState method via Mixin. The
 * invoker takes a level, a starting state and a position and returns the state the block itself
 * computes, so callers reuse the block's own connection logic.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RedStoneWireBlock.class)
public interface RedStoneWireBlockAccess {
    @Accessor("crossState")
    BlockState blockmotion$getCrossState();

    @Invoker("getConnectionState")
    BlockState blockmotion$getConnectionState(BlockGetter level, BlockState state, BlockPos pos);
}
