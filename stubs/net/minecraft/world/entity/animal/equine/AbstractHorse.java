// Stand-in for Minecraft's horse base.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Item;

public abstract class AbstractHorse extends Animal {
    public boolean tamed;

    protected AbstractHorse(TagKey<Item> food) {
        super(food);
    }

    public boolean isTamed() {
        return tamed;
    }
}
