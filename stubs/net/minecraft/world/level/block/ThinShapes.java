// Part of the Minecraft stand-in: thin slabs lying against one side of a block cell.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

final class ThinShapes {
    private ThinShapes() {
    }

    static VoxelShape against(Direction side, double depth) {
        return switch (side) {
            case DOWN -> Shapes.box(0, 0, 0, 1, depth, 1);
            case UP -> Shapes.box(0, 1 - depth, 0, 1, 1, 1);
            case NORTH -> Shapes.box(0, 0, 0, 1, 1, depth);
            case SOUTH -> Shapes.box(0, 0, 1 - depth, 1, 1, 1);
            case WEST -> Shapes.box(0, 0, 0, depth, 1, 1);
            case EAST -> Shapes.box(1 - depth, 0, 0, 1, 1, 1);
        };
    }
}
