// Stand-in for Minecraft's bogged skeleton: shears cut its mushrooms.
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Shearable;

public class Bogged extends Mob implements Shearable {
    public boolean sheared;

    @Override
    public boolean readyForShearing() {
        return isAlive() && !sheared;
    }
}
