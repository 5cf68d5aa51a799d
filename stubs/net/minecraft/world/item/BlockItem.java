// Stand-in for Minecraft's block item: places its block.
package net.minecraft.world.item;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(block.getId());
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** The context to place with; null when the placement cannot happen at all. */
    protected BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
        return context;
    }

    /** The state to place, or null when the block refuses this spot. */
    protected BlockState getPlacementState(BlockPlaceContext context) {
        return block.getStateForPlacement(context);
    }

    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        return context.getLevel().setBlock(context.getClickedPos(), state, 11);
    }
}
