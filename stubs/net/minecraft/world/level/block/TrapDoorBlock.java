// Stand-in for Minecraft's trapdoor.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrapDoorBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public TrapDoorBlock(String id, SoundType soundType) {
        // Minecraft's trapdoor also has waterlogged, which this stub lacks.
        super(id, soundType, FACING, OPEN, HALF, POWERED);
        defaults(defaultBlockState().setValue(HALF, Half.BOTTOM));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.getValue(OPEN)) {
            return ThinShapes.against(state.getValue(FACING).getOpposite(), 3.0 / 16.0);
        }
        return ThinShapes.against(state.getValue(HALF) == Half.TOP ? Direction.UP : Direction.DOWN, 3.0 / 16.0);
    }

    /**
     * Trapdoors built without a set type report oak in this stub; Minecraft's trapdoor takes its
     * type in every constructor.
     */
    private BlockSetType type = BlockSetType.OAK;

    public TrapDoorBlock(String id, SoundType soundType, BlockSetType type) {
        this(id, soundType);
        this.type = type;
    }

    protected BlockSetType getType() {
        return type;
    }
}
