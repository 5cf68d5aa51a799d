// Stand-in for Minecraft's chest: single or one half of a double chest, drawn by its block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;

    public ChestBlock(String id, SoundType soundType) {
        super(id, soundType, FACING, TYPE);
        renderShape(RenderShape.INVISIBLE).withBlockEntity();
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, BlockGetter level, BlockPos pos) {
        // The title is always container.chest in this stub; Minecraft shows container.chestDouble
        // for double chests, or the custom name where one is set.
        return () -> Component.translatable("container.chest");
    }
}
