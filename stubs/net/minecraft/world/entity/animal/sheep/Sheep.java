// Stand-in for Minecraft's sheep.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.DyeColor;

public class Sheep extends Animal implements Shearable {
    public boolean sheared;
    public DyeColor color = DyeColor.WHITE;

    public Sheep() {
        super(ItemTags.SHEEP_FOOD);
    }

    /**
     * Here sheared is a flag the caller sets; Minecraft keeps it in the sheep's synced entity
     * data.
     */
    public boolean isSheared() {
        return sheared;
    }

    public DyeColor getColor() {
        return color;
    }

    @Override
    public boolean readyForShearing() {
        return isAlive() && !sheared && !isBaby();
    }
}
