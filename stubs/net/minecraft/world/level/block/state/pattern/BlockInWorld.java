// Stand-in for Minecraft's block at a position of a level.
package net.minecraft.world.level.block.state.pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockInWorld {
    private final BlockGetter level;
    private final BlockPos pos;

    public BlockInWorld(BlockGetter level, BlockPos pos, boolean loadChunks) {
        this.level = level;
        this.pos = pos;
    }

    /**
     * The state is read anew on each call and loadChunks is ignored; Minecraft caches it.
     */
    public BlockState getState() {
        return level.getBlockState(pos);
    }

    public BlockPos getPos() {
        return pos;
    }
}
