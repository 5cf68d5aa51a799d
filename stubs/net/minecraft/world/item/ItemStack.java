// Stand-in for Minecraft's item stack: an item, a count and its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(item.components());
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.get(type) != null;
    }

    public <T> ItemStack set(DataComponentType<T> type, T value) {
        components.put(type, value);
        return this;
    }

    /**
     * Reads only the DAMAGE component, whereas the game also requires the stack to be damageable,
     * with a max damage and not unbreakable.
     */
    public boolean isDamaged() {
        return getOrDefault(DataComponents.DAMAGE, 0) > 0;
    }

    public boolean isValidRepairItem(ItemStack repair) {
        return getItem().isValidRepairItem(repair);
    }

    public ItemUseAnimation getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    public boolean isItemEnabled(FeatureFlagSet enabledFeatures) {
        return isEmpty() || getItem().isEnabled(enabledFeatures);
    }

    /** A tool that may not break blocks in creative mode (such as a sword) stops creative players. */
    public boolean canDestroyBlock(BlockState state, ClientLevel level, BlockPos pos, Player player) {
        Tool tool = get(DataComponents.TOOL);
        return !player.getAbilities().instabuild || tool == null || tool.canDestroyBlocksInCreative();
    }

    /**
     * Checks the block against a plain set, whereas the game tests the component's block
     * predicates, which can also match states or block-entity data.
     */
    public boolean canPlaceOnBlockInAdventureMode(BlockInWorld block) {
        Set<Block> blocks = get(DataComponents.CAN_PLACE_ON);
        return blocks != null && blocks.contains(block.getState().getBlock());
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
