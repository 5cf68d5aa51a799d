// Stand-in for Minecraft's sulfur cube: a cube mob that swallows an item and can be primed to explode.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.Bucketable;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.item.ItemStack;

public class SulfurCube extends Mob implements Shearable, Bucketable {
    public boolean primed;
    public boolean sheared;
    public boolean ageLocked;

    /** A baby grows up unless its age is locked. */
    public boolean canAgeUp() {
        return isBaby() && !ageLocked;
    }

    public boolean isPrimed() {
        return primed;
    }

    /** It explodes only with a swallowed item inside. */
    public boolean canExplode() {
        return !getMainHandItem().isEmpty();
    }

    public boolean canHoldItem(ItemStack stack) {
        return getMainHandItem().isEmpty();
    }

    @Override
    public boolean readyForShearing() {
        return isAlive() && !sheared;
    }
}
