package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Block changes and sounds from the server, which pair up to confirm remote placements and removals. */
@Mixin(ClientPacketListener.class)
abstract class ClientPacketListenerMixin {
    /**
     * Runs at HEAD, before the level takes the change, so the replaced state and its block entity can
     * still be read.
     */
    @Inject(method = "handleBlockUpdate", at = @At("HEAD"))
    private void blockmotion$serverBlockChanged(BlockPos pos, BlockState state, CallbackInfo info) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            BlockMotionAnimations.serverBlockChanged(pos, level.getBlockState(pos), state);
        }
    }

    @Inject(method = "handleSoundEvent", at = @At("HEAD"))
    private void blockmotion$serverBlockSound(double x, double y, double z, Holder<SoundEvent> sound, CallbackInfo info) {
        BlockMotionAnimations.serverBlockSound(x, y, z, sound);
    }
}
