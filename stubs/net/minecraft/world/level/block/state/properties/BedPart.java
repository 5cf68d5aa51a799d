// Stand-in for Minecraft's BedPart block state value.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT
}
