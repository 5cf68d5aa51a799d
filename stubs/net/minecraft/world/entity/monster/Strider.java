// Stand-in for Minecraft's strider.
package net.minecraft.world.entity.monster;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Animal;

public class Strider extends Animal {
    public Strider() {
        super(ItemTags.STRIDER_FOOD);
    }

    public boolean isSaddled() {
        return hasItemInSlot(EquipmentSlot.SADDLE);
    }
}
