/*
 * Exposes three BlockItem placement steps through Mixin invokers, and their signatures chain. A
 * caller can adjust the context with updatePlacementContext, derive a state from that context with
 * getPlacementState, and then hand both to placeBlock.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(BlockItem.class)
public interface BlockItemAccessor {
    @Invoker("updatePlacementContext")
    BlockPlaceContext blockmotion$updatePlacementContext(BlockPlaceContext context);

    @Invoker("getPlacementState")
    BlockState blockmotion$getPlacementState(BlockPlaceContext context);

    @Invoker("placeBlock")
    boolean blockmotion$placeBlock(BlockPlaceContext context, BlockState state);
}
