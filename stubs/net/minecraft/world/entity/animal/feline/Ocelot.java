// Stand-in for Minecraft's ocelot.
package net.minecraft.world.entity.animal.feline;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.animal.Animal;

public class Ocelot extends Animal {
    private boolean trusting;

    public Ocelot() {
        super(ItemTags.OCELOT_FOOD);
    }

    /**
     * Nothing here sets trusting, so this stays false, unlike Minecraft's ocelot, which turns
     * trusting once fed.
     */
    private boolean isTrusting() {
        return trusting;
    }
}
