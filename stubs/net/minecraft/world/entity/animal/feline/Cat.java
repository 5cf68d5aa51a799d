// Stand-in for Minecraft's cat.
package net.minecraft.world.entity.animal.feline;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.TamableAnimal;

public class Cat extends TamableAnimal {
    public Cat() {
        super(ItemTags.CAT_FOOD);
    }
}
