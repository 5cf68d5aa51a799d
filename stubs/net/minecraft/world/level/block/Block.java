// Stand-in for Minecraft's block: an id, its behaviour flags and its canonical states (one instance per
// combination of property values, as in the game, so states compare by identity).
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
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
}
