// Stand-in for Minecraft's allay.
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.Mob;

public class Allay extends Mob {
    public boolean dancing;
    public long duplicationCooldown;

    public boolean isDancing() {
        return dancing;
    }

    private boolean canDuplicate() {
        return duplicationCooldown <= 0;
    }
}
