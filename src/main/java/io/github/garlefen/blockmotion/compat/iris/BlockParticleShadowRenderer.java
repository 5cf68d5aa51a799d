/*
 * Submits shadow geometry for the block-breaking particles when three-dimensional block particles
 * are enabled in the config. It reads the particle engine's single-quad group through accessors,
 * plus the shadow pass's frustum and model-view matrix from the Iris shadow renderer accessor. It
 * then hands each live, visible terrain particle to its own shadow submission along with the main
 * camera and the current partial tick.
 */
package io.github.garlefen.blockmotion.compat.iris;

import io.github.garlefen.blockmotion.BlockMotionConfig;
import io.github.garlefen.blockmotion.TerrainParticleShadowAccess;
import io.github.garlefen.blockmotion.mixin.accessor.ParticleEngineAccessor;
import io.github.garlefen.blockmotion.mixin.accessor.ParticleGroupAccessor;
import io.github.garlefen.blockmotion.mixin.iris.IrisShadowRendererAccessor;

import java.util.Queue;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.joml.Matrix4f;

/**
 * Static-only holder; the private constructor blocks instantiation.
 */
public final class BlockParticleShadowRenderer {
   private BlockParticleShadowRenderer() {
   }

   public static void submit(LevelRenderState levelRenderState, SubmitNodeStorage submitNodeStorage) {
      if (BlockMotionConfig.threeDimensionalBlockParticles()) {
         Minecraft minecraft = Minecraft.getInstance();
         // Terrain particles are looked up only in the SINGLE_QUADS group, so particles kept under
         // any other render type get no shadow here.
         ParticleGroup<?> particleGroup = ((ParticleEngineAccessor) minecraft.particleEngine).blockmotion$getParticleGroups()
            .get(ParticleRenderType.SINGLE_QUADS);
         if (particleGroup != null) {
            Queue<? extends Particle> particles = ((ParticleGroupAccessor) particleGroup).blockmotion$getParticles();
            Camera camera = minecraft.gameRenderer.mainCamera();
            // A null frustum turns culling off, and every live terrain particle is submitted.
            Frustum shadowCullingFrustum = IrisShadowRendererAccessor.blockmotion$getFrustum();
            Matrix4f shadowModelView = IrisShadowRendererAccessor.blockmotion$getModelView();
            // With no shadow model-view there is nothing to project into, so the whole pass is
            // skipped.
            if (shadowModelView != null) {
               float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);

               for (Particle particle : particles) {
                  // The type check, the alive check and the optional frustum test must all pass
                  // before a particle is submitted.
                  if (particle instanceof TerrainParticle terrainParticle && particle.isAlive() && (shadowCullingFrustum == null || shadowCullingFrustum.isVisible(particle.getBoundingBox()))) {
                     ((TerrainParticleShadowAccess)terrainParticle).blockmotion$submitShadow(submitNodeStorage, camera, shadowModelView, partialTick);
                  }
               }
            }
         }
      }
   }
}
