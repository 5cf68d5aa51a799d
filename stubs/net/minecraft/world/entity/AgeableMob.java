// Stand-in for Minecraft's ageable mob.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class AgeableMob extends Mob {
    /** Ticks left of the particles shown after a golden dandelion locked or unlocked the age. */
    private int ageLockParticleTimer;

    /** A golden dandelion locks or unlocks a baby's growth, once the last one's particles are gone. */
    public static boolean canUseGoldenDandelion(ItemStack stack, boolean baby, int ageLockParticleTimer, Mob mob) {
        return stack.is(Items.GOLDEN_DANDELION) && baby && ageLockParticleTimer <= 0 && mob.isAlive();
    }
}
