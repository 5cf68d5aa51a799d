// Stand-in for Minecraft's tadpole.
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.Bucketable;
import net.minecraft.world.entity.Mob;

public class Tadpole extends Mob implements Bucketable {
    private int ageLockParticleTimer;
    public boolean ageLocked;

    public boolean isAgeLocked() {
        return ageLocked;
    }
}
