// Stand-in for Minecraft's chiseled bookshelf block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChiseledBookShelfBlockEntity extends BlockEntity {
    public ChiseledBookShelfBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
