// Stand-in for Minecraft's piglin: it admires the bartering item held in its off hand.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;

public class Piglin extends Mob {
    private final Brain brain = new Brain();

    public boolean isAdult() {
        return !isBaby();
    }

    public Brain getBrain() {
        return brain;
    }

    public PiglinArmPose getArmPose() {
        return getOffhandItem().is(PiglinAi.BARTERING_ITEM) ? PiglinArmPose.ADMIRING_ITEM : PiglinArmPose.DEFAULT;
    }
}
