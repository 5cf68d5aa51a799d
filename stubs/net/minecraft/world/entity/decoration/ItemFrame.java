// Stand-in for Minecraft's item frame.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ItemFrame extends Entity {
    private boolean fixed;
    private ItemStack item = ItemStack.EMPTY;

    public ItemStack getItem() {
        return item;
    }

    /**
     * Minecraft stores a one-item copy instead.
     */
    public void setItem(ItemStack item) {
        this.item = item;
    }
}
