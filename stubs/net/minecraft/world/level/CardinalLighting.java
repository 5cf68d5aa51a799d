// Stand-in for Minecraft's per-face shade of a level.
package net.minecraft.world.level;

public record CardinalLighting(float down, float up, float northSouth, float eastWest) {
    public static final CardinalLighting DEFAULT = new CardinalLighting(0.5f, 1.0f, 0.8f, 0.6f);

    public float byFace(net.minecraft.core.Direction face) {
        return switch (face) {
            case DOWN -> down;
            case UP -> up;
            case NORTH, SOUTH -> northSouth;
            case WEST, EAST -> eastWest;
        };
    }
}
