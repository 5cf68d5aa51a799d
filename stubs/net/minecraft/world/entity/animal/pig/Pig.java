// Stand-in for Minecraft's pig.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Animal;

public class Pig extends Animal {
    public Pig() {
        super(ItemTags.PIG_FOOD);
    }

    public boolean isSaddled() {
        return hasItemInSlot(EquipmentSlot.SADDLE);
    }
}
