// Stand-in for Minecraft's panda.
package net.minecraft.world.entity.animal.panda;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.animal.Animal;

public class Panda extends Animal {
    public boolean scared;
    public boolean onBack;

    public Panda() {
        super(ItemTags.PANDA_FOOD);
    }

    public boolean isScared() {
        return scared;
    }

    public boolean isOnBack() {
        return onBack;
    }
}
