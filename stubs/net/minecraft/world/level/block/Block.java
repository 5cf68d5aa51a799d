// Stand-in for Minecraft's block: an id, its behaviour flags and its canonical states (one instance per
// combination of property values, as in the game, so states compare by identity).
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final String id;
    private final SoundType soundType;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private RenderShape renderShape = RenderShape.MODEL;
    private boolean replaceable;
    private boolean blockEntity;
    private BlockState defaultState;

    public Block(String id, SoundType soundType, Property<?>... properties) {
        this.id = id;
        this.soundType = soundType;
        this.properties = List.of(properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().get(0));
        }
        this.defaultState = state(values);
    }

    /** Marks the block as one a placement may replace, like grass or air. */
    public Block replaceable() {
        this.replaceable = true;
        return this;
    }

    public Block renderShape(RenderShape shape) {
        this.renderShape = shape;
        return this;
    }

    public Block withBlockEntity() {
        this.blockEntity = true;
        return this;
    }

    /** Sets the default state, as the game's blocks do in their constructors. */
    public Block defaults(BlockState state) {
        this.defaultState = state;
        return this;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** The canonical state for these values. */
    public final BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), key -> new BlockState(this, values));
    }

    public final List<Property<?>> getProperties() {
        return properties;
    }

    public String getId() {
        return id;
    }

    public SoundType getSoundType() {
        return soundType;
    }

    public RenderShape getRenderShape() {
        return renderShape;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    public boolean hasBlockEntity() {
        return blockEntity;
    }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return this == Blocks.AIR ? Shapes.empty() : Shapes.block();
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }

    private float destroySpeed = 1.0F;
    private boolean requiresCorrectToolForDrops;
    private FeatureFlagSet requiredFeatures = FeatureFlagSet.of();

    {
        BuiltInRegistries.BLOCK.add(this);
    }

    /** Sets the destroy speed; a negative one marks an unbreakable block. */
    public Block strength(float destroySpeed) {
        this.destroySpeed = destroySpeed;
        return this;
    }

    public Block requiresCorrectToolForDrops() {
        this.requiresCorrectToolForDrops = true;
        return this;
    }

    public Block requiredFeatures(FeatureFlagSet features) {
        this.requiredFeatures = features;
        return this;
    }

    public float getDestroySpeed() {
        return destroySpeed;
    }

    public boolean isToolRequired() {
        return requiresCorrectToolForDrops;
    }

    public boolean isEnabled(FeatureFlagSet enabledFeatures) {
        return requiredFeatures.isSubsetOf(enabledFeatures);
    }

    public static Block byItem(Item item) {
        return item instanceof BlockItem blockItem ? blockItem.getBlock() : Blocks.AIR;
    }

    /** The block entity a level makes for this block (blocks with their own kind override it). */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntity(pos, state);
    }

    /** The menu a use click opens, or null for a block without one. */
    public MenuProvider getMenuProvider(BlockState state, BlockGetter level, BlockPos pos) {
        return null;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }
}
