// Stand-in for Minecraft's zombie villager.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.Mob;

public class ZombieVillager extends Mob {
}
