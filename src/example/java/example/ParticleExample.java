/*
 * Breaks a stone block with three-dimensional block particles on, follows one particle through its
 * life, then compares flat particles and the Iris shadow submission. main writes the two particle
 * settings before launching through StandInLauncher, and run works inside the launched loader. run
 * places the camera, calls breakStone, and picks the longest-lived particle through the mixin
 * accessors. On each tick it compares the engine's full extraction with that particle's own at
 * partial ticks 0, 0.5 and 1. Later sections toggle the particle setting and pass the camera to a
 * ShadowRenderer, whose SubmitNodeStorage is read again after each pass.
 */
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;

import io.github.garlefen.blockmotion.BlockMotionConfig;
import io.github.garlefen.blockmotion.mixin.accessor.ParticleEngineAccessor;
import io.github.garlefen.blockmotion.mixin.accessor.ParticleGroupAccessor;

import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.irisshaders.iris.shadows.ShadowRenderer;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState.Quad;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The particles run: it breaks stone blocks on a stone floor, ticks the game and extracts frames,
 * printing the block-break particles as the mod turns them into tumbling cubes, then flat with the
 * setting off, then the cubes that the Iris shadow pass receives.
 */
public final class ParticleExample {
	public static void main(String[] args) throws Exception {
		Path config = Path.of(System.getProperty("loader.configDir", "run/config"), "blockmotion.properties");
		Files.createDirectories(config.getParent());
		Files.writeString(config, "three_dimensional_block_particles=true\nthree_dimensional_block_particle_size_percent=150\n");
		System.out.println("== settings file written: " + config);
		System.out.print(Files.readString(config));
		ClassLoader loader = StandInLauncher.launch();
		Class.forName(ParticleExample.class.getName(), true, loader).getMethod("run").invoke(null);
	}

	/** Runs inside the loader stand-in's class loader, where the mod has started. */
	public static void run() {
		Minecraft minecraft = Minecraft.getInstance();
		Camera camera = minecraft.gameRenderer.mainCamera();
		// Camera sits 3.5 blocks south of the broken block and 1.6 above its base, with yaw 180
		// and pitch 30.
		camera.setup(new Vec3(0.5, 65.6, 3.5), 180.0F, 30.0F);
		BlockPos pos = breakStone(minecraft);
		System.out.println("== stone broken at " + pos + ": " + minecraft.particleEngine.countParticles() + " terrain particles");
		// Comparing lifetimes picks the longest-lived particle, so it can be followed the longest;
		// get() throws if the break spawned none.
		SingleQuadParticle tracked = (SingleQuadParticle) particles(minecraft).stream().max((a, b) -> a.getLifetime() - b.getLifetime()).get();
		System.out.println("tracking the longest-lived one (lifetime " + tracked.getLifetime() + " ticks, quad size " + tracked.getQuadSize(0) + ")");
		// The loop leaves through break once the particle has died after a tick; the isAlive
		// condition only guards a particle that is already dead at the start.
		for (int tick = 1; tracked.isAlive(); tick++) {
			minecraft.tick();
			int faces = minecraft.particleEngine.extract(camera, 0.5F).quads().size();
			if (!tracked.isAlive()) {
				System.out.printf("tick %2d: removed at the end of its life; %d faces from %d particles%n", tick, faces, minecraft.particleEngine.countParticles());
				break;
			}
			// The tracked particle alone, extracted as the engine does it.
			List<Quad> cube = extract(tracked, camera, 0.5F);
			List<Quad> cubeAtTickStart = extract(tracked, camera, 0.0F);
			List<Quad> cubeAtTickEnd = extract(tracked, camera, 1.0F);
			// Rotation this tick is 2 acos |dot| of the first face's quaternions at partial ticks
			// 0 and 1, with the dot clamped to 1 so rounding cannot give NaN: a dot of 0.995 gives
			// about 0.2 rad.
			float turned = cubeAtTickEnd.isEmpty() ? 0 : 2 * (float) Math.acos(Math.min(1, Math.abs(cubeAtTickStart.get(0).rotation().dot(cubeAtTickEnd.get(0).rotation()))));
			// An empty extraction means the living particle drew nothing this frame; the tick
			// count is printed as its age.
			if (cube.isEmpty()) {
				System.out.printf("tick %2d: %3d faces, tracked particle shrunk away (age %d of %d)%n", tick, faces, tick, tracked.getLifetime());
				continue;
			}
			// After tick 3, lines print only every fifth tick until 70 % of the lifetime, then
			// every tick: with lifetime 20, ticks 1 to 3, 5, 10 and 14 onward print.
			if (tick > 3 && tick % 5 != 0 && tick < 0.7 * tracked.getLifetime()) {
				continue;
			}
			System.out.printf("tick %2d: %3d faces, cube of %d faces at %s, half-size %.4f (= quad size x %.3f), turned %.3f rad this tick%n",
				tick, faces, cube.size(), centre(cube, camera), cube.get(0).scale(), cube.get(0).scale() / tracked.getQuadSize(0.5F), turned);
			if (tick == 1) {
				for (Quad quad : cube) {
					// Each face's offset from the average face position is divided by the
					// half-size, so the offsets compare across particle sizes.
					Vector3f offset = new Vector3f(quad.position()).sub(centreOffset(cube)).div(quad.scale());
					System.out.println("    face: centre offset / half-size " + fmt(offset) + ", normal " + fmt(quad.normal())
						+ (quad == cube.get(0) ? ", corners " + quad.corners().stream().map(ParticleExample::fmt).toList() : ""));
				}
			}
		}

		System.out.println("== three_dimensional_block_particles off: flat vanilla quads");
		BlockMotionConfig.setThreeDimensionalBlockParticles(false);
		breakStone(minecraft);
		minecraft.tick();
		List<Quad> flat = minecraft.particleEngine.extract(camera, 0.5F).quads();
		Quad quad = flat.get(0);
		// Flat quads print the particle count beside the quad count, together with the first
		// quad's centre, half-size, normal and corners.
		System.out.println(minecraft.particleEngine.countParticles() + " particles -> " + flat.size() + " quads; first: centre " + fmt(quad.position()) + ", half-size " + quad.scale() + ", normal " + fmt(quad.normal()) + " (faces the camera), corners " + quad.corners().stream().map(ParticleExample::fmt).toList());

		System.out.println("== Iris shadow pass (shadow view reaching 32 blocks from the camera)");
		BlockMotionConfig.setThreeDimensionalBlockParticles(true);
		breakStone(minecraft);
		minecraft.tick();
		ShadowRenderer shadows = new ShadowRenderer(32.0F);
		shadows.renderShadows(camera);
		// This storage object is read again after each later renderShadows, so each printed count
		// reflects the latest pass.
		SubmitNodeStorage submitted = shadows.submitNodeStorage();
		System.out.println("sections " + shadows.sections() + ": " + submitted.customGeometry().size() + " cubes submitted for " + minecraft.particleEngine.countParticles() + " particles");
		SubmitNodeStorage.CustomGeometry first = submitted.customGeometry().get(0);
		System.out.println("first: " + first.renderType() + ", " + first.vertices().size() + " vertices (6 faces x 4), first face:");
		first.vertices().subList(0, 4).forEach(vertex -> System.out.println("    " + fmt(vertex.position) + " normal " + fmt(vertex.normal) + " uv " + vertex.u + "," + vertex.v));
		// Moving 200 blocks east puts the particles far beyond the 32-block shadow reach, while
		// the main extraction still returns them; quads / 6 counts six faces per cube.
		camera.setup(new Vec3(200.5, 65.6, 3.5), 180.0F, 30.0F);
		shadows.renderShadows(camera);
		System.out.println("camera moved 200 blocks east: " + submitted.customGeometry().size() + " cubes submitted (culled by the shadow frustum), "
			+ minecraft.particleEngine.extract(camera, 0.5F).quads().size() / 6 + " cubes still extracted for the main view");
		camera.setup(new Vec3(0.5, 65.6, 3.5), 180.0F, 30.0F);
		// The camera goes back and the same pass is repeated with the setting off.
		BlockMotionConfig.setThreeDimensionalBlockParticles(false);
		shadows.renderShadows(camera);
		System.out.println("setting off: " + submitted.customGeometry().size() + " cubes submitted");
	}

	/** A fresh level with a stone floor; the local player breaks the stone block on it. */
	private static BlockPos breakStone(Minecraft minecraft) {
		minecraft.joinLevel();
		// A 7 x 7 stone floor at y 63, x and z from -3 to 3, lies under the block.
		for (int x = -3; x <= 3; x++) {
			for (int z = -3; z <= 3; z++) {
				minecraft.level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
			}
		}
		BlockPos pos = new BlockPos(0, 64, 0);
		minecraft.level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
		// destroyBlock breaks the block at once; the particles counted afterwards come from this
		// break.
		minecraft.gameMode.destroyBlock(pos);
		return pos;
	}

	private static Queue<? extends Particle> particles(Minecraft minecraft) {
		// The accessors reach the engine's particle groups; only the SINGLE_QUADS group is read,
		// which is where run's cast to SingleQuadParticle applies.
		return ((ParticleGroupAccessor) ((ParticleEngineAccessor) minecraft.particleEngine).blockmotion$getParticleGroups().get(ParticleRenderType.SINGLE_QUADS)).blockmotion$getParticles();
	}

	private static List<Quad> extract(SingleQuadParticle particle, Camera camera, float partialTick) {
		// A fresh render state per call keeps this particle's quads separate from the engine's own
		// extraction.
		QuadParticleRenderState state = new QuadParticleRenderState();
		particle.extract(state, camera, partialTick);
		return state.quads();
	}

	private static Vector3f centreOffset(List<Quad> cube) {
		Vector3f sum = new Vector3f();
		cube.forEach(quad -> sum.add(quad.position()));
		// The sum is divided by 6, a cube's face count, so the result is the centre only when the
		// list holds six faces.
		return sum.div(6);
	}

	private static String centre(List<Quad> cube, Camera camera) {
		Vector3f offset = centreOffset(cube);
		// Face positions are treated as camera-relative, so adding the camera position gives world
		// coordinates.
		Vec3 at = camera.position().add(offset.x, offset.y, offset.z);
		return String.format("(%.3f, %.3f, %.3f)", at.x, at.y, at.z);
	}

	private static String fmt(Vector3f v) {
		return String.format("(%.3f, %.3f, %.3f)", v.x, v.y, v.z);
	}
}
