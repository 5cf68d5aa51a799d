// Stand-in for Minecraft's particle engine: groups of live particles, block-break particles, the
// tick and the extraction for a frame.
package net.minecraft.client.particle;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ParticleEngine {
    private final Map<ParticleRenderType, ParticleGroup<?>> particles = new HashMap<>();
    private ClientLevel level;

    /** A new level starts with no particles. */
    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    @SuppressWarnings("unchecked")
    public void add(Particle particle) {
        ((ParticleGroup<Particle>) particles.computeIfAbsent(particle.getGroup(), type -> new ParticleGroup<>())).add(particle);
    }

    /** Throws out the pieces of a broken block: 4 x 4 x 4 terrain particles flying from its centre. */
    public void destroy(BlockPos pos, BlockState state) {
        if (state.isAir()) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 4; k++) {
                    double dx = (i + 0.5) / 4.0;
                    double dy = (j + 0.5) / 4.0;
                    double dz = (k + 0.5) / 4.0;
                    add(new TerrainParticle(level, pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz,
                        (dx - 0.5) * 0.3, (dy - 0.5) * 0.3 + 0.1, (dz - 0.5) * 0.3, state));
                }
            }
        }
    }

    public void tick() {
        particles.values().forEach(ParticleGroup::tickParticles);
    }

    /** Extracts every live quad particle for a frame seen from the camera. */
    public QuadParticleRenderState extract(Camera camera, float partialTickTime) {
        QuadParticleRenderState renderState = new QuadParticleRenderState();
        particles.values().forEach(group -> group.extractRenderState(renderState, camera, partialTickTime));
        return renderState;
    }

    public int countParticles() {
        return particles.values().stream().mapToInt(ParticleGroup::size).sum();
    }
}
