// Stand-in for Minecraft's chiseled bookshelf: six book slots, 2 rows of 3.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChiseledBookShelfBlock extends Block implements SelectableSlotContainer {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final List<BooleanProperty> SLOT_OCCUPIED_PROPERTIES = IntStream.range(0, 6)
        .mapToObj(slot -> BooleanProperty.create("slot_" + slot + "_occupied")).toList();

    public ChiseledBookShelfBlock(String id, SoundType soundType) {
        super(id, soundType, FACING, SLOT_OCCUPIED_PROPERTIES.get(0), SLOT_OCCUPIED_PROPERTIES.get(1), SLOT_OCCUPIED_PROPERTIES.get(2),
            SLOT_OCCUPIED_PROPERTIES.get(3), SLOT_OCCUPIED_PROPERTIES.get(4), SLOT_OCCUPIED_PROPERTIES.get(5));
        withBlockEntity();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChiseledBookShelfBlockEntity(pos, state);
    }

    @Override
    public int getRows() {
        return 2;
    }

    @Override
    public int getColumns() {
        return 3;
    }
}
