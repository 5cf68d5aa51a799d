// Stand-in for Minecraft's render state of a block drawn away from the terrain.
package net.minecraft.client.renderer.block;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;

/**
 * Answers block lookups for one moving block: its state at blockPos, air elsewhere, no block
 * entity; biome and lightEngine are held but not read here.
 */
public class MovingBlockRenderState implements FabricRenderState, BlockAndTintGetter {
    private final Map<RenderStateDataKey<?>, Object> data = new HashMap<>();
    public BlockPos randomSeedPos = BlockPos.ZERO;
    public BlockPos blockPos = BlockPos.ZERO;
    public BlockState blockState = Blocks.AIR.defaultBlockState();
    public Holder<Biome> biome;
    public CardinalLighting cardinalLighting;
    public LevelLightEngine lightEngine;

    @Override
    public Map<RenderStateDataKey<?>, Object> fabricData() {
        return data;
    }

    /** Only the moving block itself stands in it. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return pos.equals(blockPos) ? blockState : Blocks.AIR.defaultBlockState();
    }

    @Override
    public net.minecraft.world.level.block.entity.BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    @Override
    public CardinalLighting cardinalLighting() {
        return cardinalLighting;
    }
}
