// Stand-in for Minecraft's item: an id, its default data components and use animation.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.flag.FeatureFlagSet;

public class Item {
    private final String id;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private ItemUseAnimation useAnimation = ItemUseAnimation.NONE;
    private Item repairItem;
    private FeatureFlagSet requiredFeatures = FeatureFlagSet.of();

    public Item(String id) {
        this.id = id;
    }

    public <T> Item component(DataComponentType<T> type, T value) {
        components.put(type, value);
        return this;
    }

    public Item useAnimation(ItemUseAnimation animation) {
        this.useAnimation = animation;
        return this;
    }

    /** The item that repairs this one in an anvil. */
    public Item repairItem(Item item) {
        this.repairItem = item;
        return this;
    }

    public Item requiredFeatures(FeatureFlagSet features) {
        this.requiredFeatures = features;
        return this;
    }

    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    /**
     * Returns the animation set through useAnimation whatever the stack holds, whereas the game
     * reads it from the stack's consumable component and falls back to none.
     */
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return useAnimation;
    }

    public boolean isValidRepairItem(ItemStack repair) {
        return repairItem != null && repair.is(repairItem);
    }

    public boolean isEnabled(FeatureFlagSet enabledFeatures) {
        return requiredFeatures.isSubsetOf(enabledFeatures);
    }

    @Override
    public String toString() {
        return id;
    }
}
