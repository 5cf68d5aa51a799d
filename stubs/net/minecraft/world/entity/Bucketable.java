// Stand-in for Minecraft's bucketable mob: a water bucket scoops it up.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public interface Bucketable {
    default boolean canBePickedUpWithBucket(ItemStack stack) {
        return stack.is(Items.WATER_BUCKET);
    }
}
