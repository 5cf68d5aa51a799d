// Stand-in for Minecraft's client level: the blocks and block entities a run places.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.scores.Scoreboard;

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
        // Unlike Minecraft's setBlock, this stub does not check build height (which returns false
        // outside the world), and the flags only reach sendBlockUpdated.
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
            blockEntities.put(pos.asLong(), state.getBlock().newBlockEntity(pos, state));
        }
        sendBlockUpdated(pos, previous, state, flags);
        return true;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Every position gives plains in this stub, while Minecraft reads the biome stored in the
        // chunk.
        return PLAINS;
    }

    public CardinalLighting cardinalLighting() {
        return CardinalLighting.DEFAULT;
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    private final List<Entity> entities = new ArrayList<>();
    private final RecipeAccess recipeAccess = new RecipeAccess();
    private final WorldBorder worldBorder = new WorldBorder();
    private final FeatureFlagSet enabledFeatures = FeatureFlagSet.of("vanilla");

    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    public RecipeAccess recipeAccess() {
        return recipeAccess;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public FeatureFlagSet enabledFeatures() {
        return enabledFeatures;
    }

    /** A committed change: the sections around the block are rebuilt. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // The flags are ignored here, while Minecraft's renderer rebuilds on the main thread when
        // flag 8 is set.
        net.minecraft.client.Minecraft.getInstance().levelExtractor.setBlocksDirty(pos.getX() - 1, pos.getY() - 1, pos.getZ() - 1,
            pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public java.util.Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    private final Scoreboard scoreboard = new Scoreboard();

    public Scoreboard getScoreboard() {
        return scoreboard;
    }
}
