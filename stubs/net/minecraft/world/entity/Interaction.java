// Stand-in for Minecraft's interaction entity: an invisible box that takes clicks.
package net.minecraft.world.entity;

public class Interaction extends Entity {
}
