// Stand-in for Minecraft's furnace minecart.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.Entity;

public class MinecartFurnace extends Entity {
}
