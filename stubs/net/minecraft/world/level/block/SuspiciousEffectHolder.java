// Stand-in for Minecraft's suspicious effect holder: a flower that makes suspicious stew.
package net.minecraft.world.level.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public interface SuspiciousEffectHolder {
    static SuspiciousEffectHolder tryGet(Item item) {
        if (item instanceof BlockItem blockItem && blockItem.getBlock() instanceof SuspiciousEffectHolder holder) {
            return holder;
        }
        return item instanceof SuspiciousEffectHolder holder ? holder : null;
    }
}
