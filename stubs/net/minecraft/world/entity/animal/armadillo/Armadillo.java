// Stand-in for Minecraft's armadillo.
package net.minecraft.world.entity.animal.armadillo;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.animal.Animal;

public class Armadillo extends Animal {
    public boolean scared;

    public Armadillo() {
        super(ItemTags.ARMADILLO_FOOD);
    }

    public boolean isScared() {
        return scared;
    }
}
