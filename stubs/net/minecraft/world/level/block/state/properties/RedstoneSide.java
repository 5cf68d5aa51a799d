// Stand-in for Minecraft's redstone dust side (NONE first: the default is the dot).
package net.minecraft.world.level.block.state.properties;

public enum RedstoneSide {
    NONE, SIDE, UP;

    public boolean isConnected() {
        return this != NONE;
    }
}
