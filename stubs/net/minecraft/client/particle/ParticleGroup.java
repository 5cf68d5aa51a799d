// Stand-in for Minecraft's particle group: the live particles of one render type.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;

public class ParticleGroup<P extends Particle> {
    private final Queue<P> particles = new ArrayDeque<>();

    public void add(P particle) {
        particles.add(particle);
    }

    /** Ticks every particle, then drops those that died. */
    public void tickParticles() {
        particles.forEach(Particle::tick);
        particles.removeIf(particle -> !particle.isAlive());
    }

    public void extractRenderState(QuadParticleRenderState renderState, Camera camera, float partialTickTime) {
        for (P particle : particles) {
            if (particle instanceof SingleQuadParticle quad) {
                quad.extract(renderState, camera, partialTickTime);
            }
        }
    }

    public int size() {
        return particles.size();
    }
}
