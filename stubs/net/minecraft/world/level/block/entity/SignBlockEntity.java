// Stand-in for Minecraft's sign block entity: both texts and the wax.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SignBlockEntity extends BlockEntity {
    private final SignText frontText = new SignText();
    private final SignText backText = new SignText();
    public boolean waxed;

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public boolean isWaxed() {
        return waxed;
    }

    public SignText getText(boolean front) {
        return front ? frontText : backText;
    }

    /** The player sees the front text from the side the sign faces. */
    public boolean isFacingFrontText(Player player) {
        Direction facing = getBlockState().getValue(SignBlock.FACING);
        Vec3 toPlayer = player.position().subtract(Vec3.atCenterOf(getBlockPos()));
        return toPlayer.x * facing.getStepX() + toPlayer.z * facing.getStepZ() >= 0.0;
    }
}
