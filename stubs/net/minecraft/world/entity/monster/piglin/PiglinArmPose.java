// Stand-in for Minecraft's piglin arm poses.
package net.minecraft.world.entity.monster.piglin;

public enum PiglinArmPose {
    DEFAULT, ADMIRING_ITEM
}
