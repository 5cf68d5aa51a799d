// Stand-in for Minecraft's nautilus base.
package net.minecraft.world.entity.animal.nautilus;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.TamableAnimal;

public abstract class AbstractNautilus extends TamableAnimal {
    protected AbstractNautilus() {
        super(ItemTags.NAUTILUS_FOOD);
    }
}
