// Stand-in for Minecraft's bed: a head and a foot part, drawn by its block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;

    public BedBlock(String id, SoundType soundType) {
        super(id, soundType, FACING, PART);
        defaults(defaultBlockState().setValue(PART, BedPart.FOOT));
        renderShape(RenderShape.INVISIBLE).withBlockEntity();
    }
}
