// Stand-in for Minecraft's client level: the blocks and block entities a run places.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientLevel implements BlockGetter {
    private static final Holder<Biome> PLAINS = Holder.direct(new Biome("minecraft:plains"));
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    /** Sets a block; a block that has a block entity gets one, and loses it when it is replaced. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState previous = getBlockState(pos);
        if (previous == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos.asLong());
        } else {
            blocks.put(pos.asLong(), state);
        }
        if (!state.hasBlockEntity()) {
            blockEntities.remove(pos.asLong());
        } else if (previous.getBlock() != state.getBlock()) {
            blockEntities.put(pos.asLong(), new BlockEntity(pos, state));
        }
        sendBlockUpdated(pos, previous, state, flags);
        return true;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return PLAINS;
    }

    public CardinalLighting cardinalLighting() {
        return CardinalLighting.DEFAULT;
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    /** A committed change: the sections around the block are rebuilt. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        net.minecraft.client.Minecraft.getInstance().levelExtractor.setBlocksDirty(pos.getX() - 1, pos.getY() - 1, pos.getZ() - 1,
            pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public java.util.Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }
}
