// Stand-in for Minecraft's command block minecart.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.Entity;

public class MinecartCommandBlock extends Entity {
}
