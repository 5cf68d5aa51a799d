// Stand-in for Sodium's quad facings: the side of the block a terrain quad faces, or UNASSIGNED when it faces
// none of them (Sodium draws a facing's quads only when the camera can see that side; UNASSIGNED ones always).
package net.caffeinemc.mods.sodium.client.model.quad.properties;

import net.minecraft.core.Direction;

public enum ModelQuadFacing {
    POS_X,
    POS_Y,
    POS_Z,
    NEG_X,
    NEG_Y,
    NEG_Z,
    UNASSIGNED;

    public static ModelQuadFacing fromDirection(Direction direction) {
        return switch (direction) {
            case DOWN -> NEG_Y;
            case UP -> POS_Y;
            case NORTH -> NEG_Z;
            case SOUTH -> POS_Z;
            case WEST -> NEG_X;
            case EAST -> POS_X;
        };
    }
}
