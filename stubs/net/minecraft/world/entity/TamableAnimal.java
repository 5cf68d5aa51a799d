// Stand-in for Minecraft's tamable animal: an owner and a sitting pose.
package net.minecraft.world.entity;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Item;

public abstract class TamableAnimal extends Animal {
    public LivingEntity owner;
    public boolean sitting;

    protected TamableAnimal(TagKey<Item> food) {
        super(food);
    }

    /**
     * Tame just means owner set; Minecraft keeps a flag.
     */
    public boolean isTame() {
        return owner != null;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return owner == entity;
    }

    public boolean isInSittingPose() {
        return sitting;
    }
}
