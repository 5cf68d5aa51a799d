// Stand-in for Minecraft's wolf.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.DyeColor;

public class Wolf extends TamableAnimal {
    public boolean angry;
    public DyeColor collarColor = DyeColor.RED;

    public Wolf() {
        super(ItemTags.WOLF_FOOD);
    }

    /**
     * Here angry is a flag the caller sets; Minecraft's wolf works it out from its anger timer.
     */
    public boolean isAngry() {
        return angry;
    }

    public DyeColor getCollarColor() {
        return collarColor;
    }
}
