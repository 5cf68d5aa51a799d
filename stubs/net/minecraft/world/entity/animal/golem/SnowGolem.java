// Stand-in for Minecraft's snow golem.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Shearable;

public class SnowGolem extends Mob implements Shearable {
    public boolean pumpkin = true;

    public boolean hasPumpkin() {
        return pumpkin;
    }

    @Override
    public boolean readyForShearing() {
        return isAlive() && pumpkin;
    }
}
