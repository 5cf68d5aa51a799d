/*
 * Exposes the ageLockParticleTimer int field of AgeableMob as a getter generated by Mixin, so code
 * outside the class can read it.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.world.entity.AgeableMob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AgeableMob.class)
public interface AgeableMobAccess {
    @Accessor("ageLockParticleTimer")
    int blockmotion$getAgeLockParticleTimer();
}
