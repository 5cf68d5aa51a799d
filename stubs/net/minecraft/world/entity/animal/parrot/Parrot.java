// Stand-in for Minecraft's parrot.
package net.minecraft.world.entity.animal.parrot;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.TamableAnimal;

public class Parrot extends TamableAnimal {
    public boolean flying;

    public Parrot() {
        super(ItemTags.PARROT_FOOD);
    }

    /**
     * Minecraft derives this from not on ground.
     */
    public boolean isFlying() {
        return flying;
    }
}
