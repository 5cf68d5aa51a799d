package io.github.garlefen.blockmotion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.chunk.CompiledSectionMesh;
import net.minecraft.client.renderer.feature.MovingBlockFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** The game's part for the block tests: frames, ticks and what they drew. Used inside the loader only. */
final class BlockScene {
	private BlockScene() {
	}

	/** A fresh level; the tick lets the mod drop the previous level's animations. */
	static ClientLevel fresh() {
		ClientLevel level = Minecraft.getInstance().joinLevel();
		Minecraft.getInstance().tick();
		return level;
	}

	/** Renders frames about 16 ms apart, a client tick before every third, with the outline on hit. */
	static void frames(int count, BlockPos hit) {
		frames(count, hit, () -> {
		});
	}

	/** As above, running the check after every frame. */
	static void frames(int count, BlockPos hit, Runnable check) {
		for (int i = 0; i < count; i++) {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			if (i % 3 == 0) {
				Minecraft.getInstance().tick();
			}
			Minecraft.getInstance().levelExtractor.renderLevel(Vec3.ZERO, hit);
			check.run();
		}
	}

	/** The overlay drawn at pos in the last frame, or null. */
	static MovingBlockFeatureRenderer.Drawn drawn(BlockPos pos) {
		return Minecraft.getInstance().levelExtractor.movingBlockRenderer.drawn.stream().filter(d -> d.pos.equals(pos)).findFirst().orElse(null);
	}

	static float size(float[] bounds) {
		return bounds[3] - bounds[0];
	}

	static void sound(BlockPos pos, SoundEvent sound) {
		new ClientPacketListener().handleSoundEvent(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, Holder.direct(sound));
	}

	/** World positions of the terrain vertices of pos's section: Sodium's drawn output in Sodium mode. */
	static float[] terrain(BlockPos pos) {
		if (BlockMotionAnimations.usesNativeTerrainAnimations()) {
			return Minecraft.getInstance().levelExtractor.sodiumSections.drawnOutput(SectionPos.of(pos)).vertices();
		}
		return ((CompiledSectionMesh) Minecraft.getInstance().levelExtractor.sectionMesh(SectionPos.of(pos))).vertices();
	}

	/** Terrain quads of the block at pos: a quad belongs to the block just behind it. */
	static int terrainQuads(BlockPos pos) {
		float[] v = terrain(pos);
		int count = 0;
		for (int i = 0; i < v.length; i += 12) {
			Vector3f normal = new Vector3f(v[i + 6] - v[i], v[i + 7] - v[i + 1], v[i + 8] - v[i + 2])
				.cross(v[i + 9] - v[i + 3], v[i + 10] - v[i + 4], v[i + 11] - v[i + 5]).normalize(0.01f);
			Vector3f inside = new Vector3f(v[i] + v[i + 3] + v[i + 6] + v[i + 9], v[i + 1] + v[i + 4] + v[i + 7] + v[i + 10],
				v[i + 2] + v[i + 5] + v[i + 8] + v[i + 11]).div(4).sub(normal);
			count += BlockPos.containing(inside.x, inside.y, inside.z).equals(pos) ? 1 : 0;
		}
		return count;
	}

	/** Bounds (min x, y, z, max x, y, z) of the terrain vertices of pos's section. */
	static float[] terrainBounds(BlockPos pos) {
		float[] v = terrain(pos);
		float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for (int i = 0; i < v.length; i++) {
			b[i % 3] = Math.min(b[i % 3], v[i]);
			b[i % 3 + 3] = Math.max(b[i % 3 + 3], v[i]);
		}
		return b;
	}
}
