// Stand-in for Minecraft's lead knot on a fence.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;

public class LeashFenceKnotEntity extends Entity {
}
