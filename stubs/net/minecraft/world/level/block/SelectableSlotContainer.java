// Stand-in for Minecraft's block with slots on its front face (bookshelf, shelf).
package net.minecraft.world.level.block;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface SelectableSlotContainer {
    int getRows();

    int getColumns();

    /** The slot under the hit on the front face, row by row from the top left as seen from the front; empty on another face. */
    default OptionalInt getHitSlot(BlockHitResult hit, Direction facing) {
        if (hit.getDirection() != facing) {
            return OptionalInt.empty();
        }
        BlockPos pos = hit.getBlockPos();
        Vec3 local = hit.getLocation().subtract(new Vec3(pos.getX(), pos.getY(), pos.getZ()));
        Direction right = facing.getCounterClockWise();
        double along = right.getStepX() != 0 ? local.x : local.z;
        double across = right.getStepX() + right.getStepZ() > 0 ? along : 1.0 - along;
        int column = Math.min(getColumns() - 1, (int) (across * getColumns()));
        int row = Math.min(getRows() - 1, (int) ((1.0 - local.y) * getRows()));
        return OptionalInt.of(row * getColumns() + column);
    }
}
