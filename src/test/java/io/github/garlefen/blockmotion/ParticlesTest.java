/*
 * Checks, inside the loader, that block-break particles are drawn as six-faced cubes sized by the
 * config. It also checks that they fall back to one camera-facing quad when the option is off,
 * reach the Iris shadow pass, spin by ground contact and shrink near the end of life. `particles`
 * reads the engine's single-quad particles through the mixin accessors, and `frame` extracts quads
 * for a partial tick, so a test finds particle i's cube at quads 6i to 6i+5. Tests that change
 * `BlockMotionConfig` call `load()` in a `finally` block so later tests see the stored settings
 * again.
 */
package io.github.garlefen.blockmotion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import io.github.garlefen.blockmotion.mixin.accessor.ParticleEngineAccessor;
import io.github.garlefen.blockmotion.mixin.accessor.ParticleGroupAccessor;

import net.irisshaders.iris.shadows.ShadowRenderer;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState.Quad;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Jobs 10-11: block-break particles drawn as tumbling cubes, and their Iris shadows. */
@ExtendWith(InLoader.class)
class ParticlesTest {
	/** A fresh level with a stone floor at y 63, the camera looking at it, and the local player breaking the stone at 0 64 0. */
	private static Minecraft breakStone() {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.joinLevel();
		minecraft.level.setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), 3);
		minecraft.level.setBlock(new BlockPos(0, 64, 0), Blocks.STONE.defaultBlockState(), 3);
		// The camera stands three blocks south of the broken block and two above it, looking down
		// at it, so the particles are extracted in view.
		minecraft.gameRenderer.mainCamera().setup(new Vec3(0.5, 66, 3.5), 180, 30);
		// Breaking the block spawns the particles that every test here counts, one per expected
		// cube.
		minecraft.gameMode.destroyBlock(new BlockPos(0, 64, 0));
		return minecraft;
	}

	/**
	 * Lists live particles in engine order, and the tests rely on this order matching the order of
	 * cubes in `frame`. The cast fails with `ClassCastException` if the `SINGLE_QUADS` group holds
	 * any other kind of particle.
	 */
	private static List<SingleQuadParticle> particles(Minecraft minecraft) {
		List<SingleQuadParticle> particles = new ArrayList<>();
		for (Particle particle : ((ParticleGroupAccessor) ((ParticleEngineAccessor) minecraft.particleEngine)
				.blockmotion$getParticleGroups().get(ParticleRenderType.SINGLE_QUADS)).blockmotion$getParticles()) {
			particles.add((SingleQuadParticle) particle);
		}
		return particles;
	}

	/**
	 * A partialTick of 0 gives the pose at the start of the last tick and 1 gives the pose at its
	 * end, so two calls bracket one tick of motion.
	 */
	private static List<Quad> frame(Minecraft minecraft, float partialTick) {
		return minecraft.particleEngine.extract(minecraft.gameRenderer.mainCamera(), partialTick).quads();
	}

	/** The angle a particle's first face turned from the start to the end of the last tick. */
	private static double turned(Minecraft minecraft) {
		Quaternionf from = frame(minecraft, 0).get(0).rotation();
		// For unit quaternions the angle between them is 2·acos(|q1·q2|). The abs treats q and -q
		// as the same turn, and `min(1, …)` stops float error above 1 from making `acos` return
		// NaN. A dot of 1 gives 0 radians.
		return 2 * Math.acos(Math.min(1, Math.abs(from.dot(frame(minecraft, 1).get(0).rotation()))));
	}

	@Test
	void brokenBlockTumblesAsCubesOfTheConfiguredSizeOrFlatWhenOff() {
		// At 200% the cube's half-size is twice the particle's quad size, which is checked below
		// through `half`.
		BlockMotionConfig.setThreeDimensionalBlockParticleSizePercent(200);
		try {
			Minecraft minecraft = breakStone();
			// One tick gives each particle distinct start and end poses, so frames at 0 and 0.5
			// can differ.
			minecraft.tick();
			List<SingleQuadParticle> particles = particles(minecraft);
			assertEquals(64, particles.size());
			List<Quad> quads = frame(minecraft, 0.5F);
			List<Quad> starts = frame(minecraft, 0);
			// Each particle becomes six consecutive quads.
			assertEquals(6 * 64, quads.size());
			for (int i = 0; i < particles.size(); i++) {
				List<Quad> cube = quads.subList(6 * i, 6 * i + 6);
				Vector3f centre = new Vector3f();
				cube.forEach(face -> centre.add(face.position()));
				// Opposite faces sit equally far on either side of the centre, so the mean of the
				// six face positions is the cube's centre.
				centre.div(6);
				// With a quad size of 0.1 this gives 0.2, the scale every face of that cube must
				// have.
				float half = particles.get(i).getQuadSize(0.5F) * 2;
				for (int f = 0; f < 6; f++) {
					Quad face = cube.get(f);
					assertEquals(half, face.scale(), 1e-6);
					// Each face sits one half-size out along its own normal, and no two faces face the same way.
					assertTrue(new Vector3f(face.position()).sub(centre).div(half).distance(face.normal()) < 1e-4);
					for (int g = 0; g < f; g++) {
						// A dot below 0.5 means more than 60 degrees between normals, so the six
						// faces point six different ways.
						assertTrue(face.normal().dot(cube.get(g).normal()) < 0.5F);
					}
				}
				// The first face's rotation at partial tick 0 must differ from that at 0.5, which
				// shows spin is applied between frames.
				assertTrue(!starts.get(6 * i).rotation().equals(quads.get(6 * i).rotation(), 1e-3F), "tumbles");
			}
			// The switch takes effect at the next extract, with no reload or new tick.
			BlockMotionConfig.setThreeDimensionalBlockParticles(false);
			quads = frame(minecraft, 0.5F);
			assertEquals(64, quads.size());
			for (int i = 0; i < particles.size(); i++) {
				assertEquals(particles.get(i).getQuadSize(0.5F), quads.get(i).scale());
				// Flat particles are one quad each at the plain quad size, turned to face the
				// camera.
				assertEquals(minecraft.gameRenderer.mainCamera().rotation(), quads.get(i).rotation());
			}
		} finally {
			// Reloading from the settings file undoes both the size and the on/off changes made
			// above.
			BlockMotionConfig.load();
		}
	}

	@Test
	void irisShadowPassGetsTheCubesUnlessCulledOrOff() {
		Minecraft minecraft = breakStone();
		minecraft.tick();
		Camera camera = minecraft.gameRenderer.mainCamera();
		ShadowRenderer shadows = new ShadowRenderer(32);
		shadows.renderShadows(camera);
		// The same list object is asserted on after later shadow renders, so the test relies on
		// the storage being cleared and refilled in place.
		List<SubmitNodeStorage.CustomGeometry> cubes = shadows.submitNodeStorage().customGeometry();
		assertEquals(64, cubes.size());
		List<SingleQuadParticle> particles = particles(minecraft);
		List<Quad> drawn = frame(minecraft, 1);
		for (int i = 0; i < cubes.size(); i++) {
			List<SubmitNodeStorage.Vertex> vertices = cubes.get(i).vertices();
			// 24 vertices are six faces of four corners each.
			assertEquals(24, vertices.size());
			Vector3f centre = new Vector3f();
			vertices.forEach(vertex -> centre.add(vertex.position));
			centre.div(24);
			// The shadow view only turns the main view's cube: same distance from the camera, corners
			// at half-size x sqrt(3) from the centre.
			Vector3f drawnCentre = new Vector3f();
			drawn.subList(6 * i, 6 * i + 6).forEach(face -> drawnCentre.add(face.position()));
			assertEquals(drawnCentre.div(6).length(), centre.length(), 1e-4);
			for (SubmitNodeStorage.Vertex vertex : vertices) {
				assertEquals(particles.get(i).getQuadSize(1) * Math.sqrt(3), vertex.position.distance(centre), 1e-4);
			}
		}
		// Moving the camera 200 blocks along x leaves the particles far behind, and the shadow
		// pass is expected to submit none.
		camera.setup(new Vec3(200.5, 66, 3.5), 180, 30);
		shadows.renderShadows(camera);
		assertEquals(0, cubes.size());
		camera.setup(new Vec3(0.5, 66, 3.5), 180, 30);
		// With cubes off, the shadow pass gets no custom geometry even with the particles back in
		// view.
		BlockMotionConfig.setThreeDimensionalBlockParticles(false);
		try {
			shadows.renderShadows(camera);
			assertEquals(0, cubes.size());
		} finally {
			BlockMotionConfig.load();
		}
	}

	@Test
	void spinRollsWithGroundMotionDampsAtRestAndBarelyInTheAir() {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.joinLevel();
		minecraft.level.setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), 3);
		minecraft.gameRenderer.mainCamera().setup(new Vec3(0.5, 66, 3.5), 180, 30);
		// Lying still on the floor: no velocity, so no spin is seeded.
		TerrainParticle piece = new TerrainParticle(minecraft.level, 0.5, 64, 0.5, 0, 0, 0, Blocks.STONE.defaultBlockState());
		piece.setLifetime(100);
		minecraft.particleEngine.add(piece);
		minecraft.tick();
		assertEquals(0, turned(minecraft), 2e-3); // acos near 1 magnifies float error
		// Pushed along +X it rolls: the spin moves 55% of the way to distance over radius.
		piece.setParticleSpeed(0.05, 0, 0);
		minecraft.tick();
		double rolled = turned(minecraft);
		// With a quad size of 0.1, the expected turn is 0.55 × 0.05 / 0.1 = 0.275 radians.
		assertEquals(0.55 * 0.05 / piece.getQuadSize(0), rolled, 1e-4);
		// At rest on the ground the spin keeps 0.62 x 0.62 per tick.
		piece.setParticleSpeed(0, 0, 0);
		minecraft.tick();
		assertEquals(0.62 * 0.62, turned(minecraft) / rolled, 1e-3);
		// Falling through the air it keeps 0.985 per tick.
		minecraft.joinLevel();
		minecraft.particleEngine.add(new TerrainParticle(minecraft.level, 0.5, 100, 0.5, 0, -0.1, 0, Blocks.STONE.defaultBlockState()));
		minecraft.tick();
		double first = turned(minecraft);
		minecraft.tick();
		// The ratio of two consecutive per-tick turns is the air damping factor.
		assertEquals(0.985, turned(minecraft) / first, 1e-3);
	}

	@Test
	void cubesShrinkAwayOverTheLastThirtyPercentOfLife() {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.joinLevel();
		TerrainParticle piece = new TerrainParticle(minecraft.level, 0.5, 100, 0.5, 0, 0, 0, Blocks.STONE.defaultBlockState());
		// With a lifetime of 20 the last 30% is six ticks, so ages 15 to 20 shrink and ages 1 to
		// 14 keep full size.
		piece.setLifetime(20);
		minecraft.particleEngine.add(piece);
		float previous = 1;
		for (int age = 1; age <= 20; age++) {
			minecraft.tick();
			List<Quad> cube = frame(minecraft, 0);
			// Once the particle is gone its frame is empty, and this is counted as scale 0.
			float scale = cube.isEmpty() ? 0 : cube.get(0).scale() / piece.getQuadSize(0);
			assertTrue(age > 14 ? scale < previous : scale == 1, "age " + age + ": " + scale);
			previous = scale;
			if (age == 17) {
				// Linear shrink gives (20 − 17) / 6 = 0.5 at age 17.
				assertEquals(0.5F, scale, 1e-5);
			}
		}
		assertEquals(0, previous);
	}
}
