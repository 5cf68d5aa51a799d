// Stand-in for Minecraft's chest boat base.
package net.minecraft.world.entity.vehicle.boat;

public abstract class AbstractChestBoat extends AbstractBoat {
}
