/*
 * Reads Tadpole's ageLockParticleTimer int field through a Mixin accessor, the tadpole counterpart
 * of the AgeableMob accessor.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.world.entity.animal.frog.Tadpole;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Tadpole.class)
public interface TadpoleAccess {
    @Accessor("ageLockParticleTimer")
    int blockmotion$getAgeLockParticleTimer();
}
