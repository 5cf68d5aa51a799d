// Stand-in for Minecraft's pressure plate.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PressurePlateBlock extends Block {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public PressurePlateBlock(String id, SoundType soundType) {
        super(id, soundType, POWERED);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Spans the whole cell width in this stub; Minecraft's plate is inset by 1/16 on each
        // side.
        return ThinShapes.against(Direction.DOWN, state.getValue(POWERED) ? 0.5 / 16.0 : 1.0 / 16.0);
    }
}
