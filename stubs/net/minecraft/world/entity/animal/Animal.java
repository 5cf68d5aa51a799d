// Stand-in for Minecraft's animal: it eats the items of its food tag.
package net.minecraft.world.entity.animal;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class Animal extends AgeableMob {
    private final TagKey<Item> food;

    protected Animal(TagKey<Item> food) {
        this.food = food;
    }

    public boolean isFood(ItemStack stack) {
        return stack.is(food);
    }
}
