// Stand-in for Minecraft's weighted pressure plate.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WeightedPressurePlateBlock extends Block {
    public static final IntegerProperty POWER = BlockStateProperties.POWER;

    /**
     * Unlike Minecraft's constructor, this takes no maximum weight; the power is only what the
     * state holds.
     */
    public WeightedPressurePlateBlock(String id, SoundType soundType) {
        super(id, soundType, POWER);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return ThinShapes.against(Direction.DOWN, state.getValue(POWER) > 0 ? 0.5 / 16.0 : 1.0 / 16.0);
    }
}
