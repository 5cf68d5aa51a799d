// Stand-in for Minecraft's happy ghast.
package net.minecraft.world.entity.animal.happyghast;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.animal.Animal;

public class HappyGhast extends Animal {
    public HappyGhast() {
        super(ItemTags.HAPPY_GHAST_FOOD);
    }
}
