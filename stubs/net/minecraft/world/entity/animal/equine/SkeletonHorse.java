// Stand-in for Minecraft's skeleton horse.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.tags.ItemTags;

public class SkeletonHorse extends AbstractHorse {
    public SkeletonHorse() {
        super(ItemTags.HORSE_FOOD);
    }
}
