// Stand-in for Minecraft's minecart with a container (chest, hopper).
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.Entity;

public abstract class AbstractMinecartContainer extends Entity {
}
