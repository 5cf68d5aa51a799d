// Stand-in for Minecraft's cow.
package net.minecraft.world.entity.animal.cow;

public class Cow extends AbstractCow {
}
