// Stand-in for Minecraft's decorated pot.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DecoratedPotBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DecoratedPotBlock extends Block {
    public DecoratedPotBlock(String id, SoundType soundType) {
        // No state properties here, unlike Minecraft's pot with facing, cracked and waterlogged.
        super(id, soundType);
        withBlockEntity();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DecoratedPotBlockEntity(pos, state);
    }
}
