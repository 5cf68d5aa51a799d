// Stand-in for Minecraft's view of the level that a section build reads from.
package net.minecraft.client.renderer.chunk;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reads the live level; Minecraft's region reads sections copied before the build.
 */
public record RenderSectionRegion(ClientLevel level) implements BlockAndTintGetter {
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return level.getBlockEntity(pos);
    }

    @Override
    public CardinalLighting cardinalLighting() {
        return level.cardinalLighting();
    }
}
