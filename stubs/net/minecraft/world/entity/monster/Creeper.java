// Stand-in for Minecraft's creeper.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;

public class Creeper extends Mob {
}
