// Stand-in for Minecraft's dolphin.
package net.minecraft.world.entity.animal.dolphin;

import net.minecraft.world.entity.AgeableMob;

public class Dolphin extends AgeableMob {
}
