// Stand-in for Minecraft's mooshroom.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.Shearable;

public class MushroomCow extends AbstractCow implements Shearable {
    public Variant variant = Variant.RED;
    public boolean sheared;

    public Variant getVariant() {
        return variant;
    }

    @Override
    public boolean readyForShearing() {
        // Minecraft checks only alive and adult; sheared is extra.
        return isAlive() && !sheared && !isBaby();
    }

    public enum Variant {
        RED, BROWN
    }
}
