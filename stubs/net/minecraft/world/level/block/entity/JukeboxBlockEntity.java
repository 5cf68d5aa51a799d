// Stand-in for Minecraft's jukebox block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds no record, unlike Minecraft's jukebox entity.
 */
public class JukeboxBlockEntity extends BlockEntity {
    public JukeboxBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
