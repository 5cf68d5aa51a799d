// Stand-in for Minecraft's redstone dust: a side per direction and the power.
package net.minecraft.world.level.block;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.RedstoneSide;

public class RedStoneWireBlock extends Block {
    public static final EnumProperty<RedstoneSide> NORTH = EnumProperty.create("north", RedstoneSide.class);
    public static final EnumProperty<RedstoneSide> EAST = EnumProperty.create("east", RedstoneSide.class);
    public static final EnumProperty<RedstoneSide> SOUTH = EnumProperty.create("south", RedstoneSide.class);
    public static final EnumProperty<RedstoneSide> WEST = EnumProperty.create("west", RedstoneSide.class);
    public static final IntegerProperty POWER = BlockStateProperties.POWER;
    public static final Map<Direction, EnumProperty<RedstoneSide>> PROPERTY_BY_DIRECTION =
        Map.of(Direction.NORTH, NORTH, Direction.EAST, EAST, Direction.SOUTH, SOUTH, Direction.WEST, WEST);
    /** The full cross: every side connected. The default state is the dot. */
    private final BlockState crossState;

    public RedStoneWireBlock(String id, SoundType soundType) {
        super(id, soundType, NORTH, EAST, SOUTH, WEST, POWER);
        BlockState cross = defaultBlockState();
        for (EnumProperty<RedstoneSide> side : PROPERTY_BY_DIRECTION.values()) {
            cross = cross.setValue(side, RedstoneSide.SIDE);
        }
        crossState = cross;
    }

    /**
     * Each side connects to dust beside it. Dust with no such neighbour keeps its shape (dot or
     * cross); dust joined on one side only runs on through the opposite side.
     */
    private BlockState getConnectionState(BlockGetter level, BlockState state, BlockPos pos) {
        Set<Direction> joined = EnumSet.noneOf(Direction.class);
        for (Direction side : Direction.Plane.HORIZONTAL) {
            if (level.getBlockState(pos.relative(side)).getBlock() instanceof RedStoneWireBlock) {
                joined.add(side);
            }
        }
        if (joined.isEmpty()) {
            return state;
        }
        BlockState result = state;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            boolean runsOn = joined.contains(side.getOpposite()) && !joined.contains(side.getClockWise())
                && !joined.contains(side.getCounterClockWise());
            result = result.setValue(PROPERTY_BY_DIRECTION.get(side),
                joined.contains(side) || runsOn ? RedstoneSide.SIDE : RedstoneSide.NONE);
        }
        return result;
    }
}
