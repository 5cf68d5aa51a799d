// Stand-in for Minecraft's cow base.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.animal.Animal;

public abstract class AbstractCow extends Animal {
    protected AbstractCow() {
        super(ItemTags.COW_FOOD);
    }
}
