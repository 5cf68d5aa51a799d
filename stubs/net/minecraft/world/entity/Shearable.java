// Stand-in for Minecraft's shearable mob.
package net.minecraft.world.entity;

public interface Shearable {
    boolean readyForShearing();
}
