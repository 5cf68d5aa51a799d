/*
 * Reads the destroyBlockPos field of the client-side MultiPlayerGameMode through a Mixin accessor,
 * which gives other code the block position stored there.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MultiPlayerGameMode.class)
public interface MultiPlayerGameModeAccessor {
    @Accessor("destroyBlockPos")
    BlockPos blockmotion$getDestroyBlockPos();
}
