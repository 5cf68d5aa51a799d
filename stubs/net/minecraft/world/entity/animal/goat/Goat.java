// Stand-in for Minecraft's goat.
package net.minecraft.world.entity.animal.goat;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.animal.Animal;

public class Goat extends Animal {
    public Goat() {
        super(ItemTags.GOAT_FOOD);
    }
}
