// Stand-in for Minecraft's rideable minecart.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.Entity;

public class Minecart extends Entity {
}
