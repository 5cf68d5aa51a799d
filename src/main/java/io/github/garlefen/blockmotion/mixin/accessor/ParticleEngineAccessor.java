/*
 * Returns the ParticleEngine's particles map through a Mixin accessor; the map is keyed by
 * ParticleRenderType, with one ParticleGroup per key. The accessor hands back the field's map
 * reference rather than a copy.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import java.util.Map;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleRenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ParticleEngine.class)
public interface ParticleEngineAccessor {
    @Accessor("particles")
    Map<ParticleRenderType, ParticleGroup<?>> blockmotion$getParticleGroups();
}
