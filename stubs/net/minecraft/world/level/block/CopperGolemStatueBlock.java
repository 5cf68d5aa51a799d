// Stand-in for Minecraft's copper golem statue.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CopperGolemStatueBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CopperGolemStatueBlock extends Block {
    public CopperGolemStatueBlock(String id, SoundType soundType) {
        // Declares no properties; the game's statue has facing and pose ones.
        super(id, soundType);
        withBlockEntity();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CopperGolemStatueBlockEntity(pos, state);
    }
}
