/*
 * Hooks ClientLevel.sendBlockUpdated at its head, which the level calls for each change it
 * commits. The hook forwards the position together with the replaced and installed states before
 * the vanilla method does its work.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
abstract class ClientLevelMixin {
    /**
     * Every change the client level commits, local or from the server, with the state it replaced.
     */
    @Inject(method = "sendBlockUpdated", at = @At("HEAD"))
    private void blockmotion$clientBlockCommitted(BlockPos pos, BlockState previous, BlockState installed, int flags, CallbackInfo info) {
        // The update flags are not passed on, so each commit is forwarded whatever its flags.
        BlockMotionAnimations.clientBlockCommitted(pos, previous, installed);
    }
}
