// Stand-in for Minecraft's client game mode: the local player's block mining.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private BlockPos destroyBlockPos = new BlockPos(-1, -1, -1);
    private float destroyProgress;
    private boolean isDestroying;
    /** Progress added by each mining tick; 0.1 breaks a block in ten ticks. */
    private float progressPerTick = 0.1f;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setProgressPerTick(float progressPerTick) {
        this.progressPerTick = progressPerTick;
    }

    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        destroyBlockPos = pos.immutable();
        destroyProgress = 0.0f;
        isDestroying = true;
        return true;
    }

    /** One tick of holding the attack key on the block; breaks it once the progress is full. */
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (!isDestroying || !pos.equals(destroyBlockPos)) {
            return startDestroyBlock(pos, face);
        }
        destroyProgress += progressPerTick;
        if (destroyProgress >= 1.0f) {
            isDestroying = false;
            destroyProgress = 0.0f;
            destroyBlock(pos);
        }
        return true;
    }

    public void stopDestroyBlock() {
        isDestroying = false;
        destroyProgress = 0.0f;
    }

    public boolean destroyBlock(BlockPos pos) {
        if (minecraft.level == null) {
            return false;
        }
        BlockState state = minecraft.level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        return minecraft.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    public int getDestroyStage() {
        return destroyProgress > 0.0f ? (int) (destroyProgress * 10.0f) : -1;
    }

    private GameType localPlayerMode = GameType.SURVIVAL;

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public void setLocalMode(GameType mode) {
        localPlayerMode = mode;
        if (minecraft.player != null) {
            mode.updatePlayerAbilities(minecraft.player.getAbilities());
        }
    }

    public boolean isSpectator() {
        return localPlayerMode == GameType.SPECTATOR;
    }
}
