/*
 * Returns the particle queue a ParticleGroup holds; used together with the engine accessor, it
 * lets a caller walk each render type's group and its particles.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import java.util.Queue;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleGroup;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ParticleGroup.class)
public interface ParticleGroupAccessor {
    @Accessor("particles")
    Queue<? extends Particle> blockmotion$getParticles();
}
