// Stand-in for Minecraft's donkey and mule base.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.tags.ItemTags;

public abstract class AbstractChestedHorse extends AbstractHorse {
    public boolean chest;

    protected AbstractChestedHorse() {
        super(ItemTags.HORSE_FOOD);
    }

    public boolean hasChest() {
        return chest;
    }
}
