package io.github.garlefen.blockmotion;

import static io.github.garlefen.blockmotion.BlockScene.drawn;
import static io.github.garlefen.blockmotion.BlockScene.frames;
import static io.github.garlefen.blockmotion.BlockScene.fresh;
import static io.github.garlefen.blockmotion.BlockScene.size;
import static io.github.garlefen.blockmotion.BlockScene.terrainBounds;
import static io.github.garlefen.blockmotion.BlockScene.terrainQuads;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Job 9 with the loader reporting Sodium loaded: the terrain is built by Sodium's meshing task and the
 * animations move its vertices; no overlay is drawn. Runs in a JVM of its own (the sodium execution in pom.xml).
 */
@Tag("sodium")
@ExtendWith(InLoader.class)
class SodiumTerrainTest {
	/** Quads in pos's section. */
	private static int quads(BlockPos pos) {
		return BlockScene.terrain(pos).length / 12;
	}

	@Test
	void job9MinedBrokenAndPlacedBlocksMoveInSodiumsTerrain() {
		ClientLevel level = fresh();
		BlockPos pos = new BlockPos(0, 64, 0);
		level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
		frames(2, null);
		MultiPlayerGameMode gameMode = Minecraft.getInstance().gameMode;
		gameMode.startDestroyBlock(pos, Direction.UP);
		float smallest = 1.0f;
		for (int tick = 0; tick < 6; tick++) {
			gameMode.continueDestroyBlock(pos, Direction.UP);
			frames(3, null);
			assertNull(drawn(pos));
			smallest = Math.min(smallest, size(terrainBounds(pos)));
		}
		assertTrue(smallest < 0.99f, "squashed: " + smallest);
		// Broken: the terrain keeps building the block from its animated state while it collapses.
		for (int tick = 0; tick < 6 && !level.getBlockState(pos).isAir(); tick++) {
			gameMode.continueDestroyBlock(pos, Direction.UP);
		}
		frames(6, null);
		assertTrue(level.getBlockState(pos).isAir());
		assertTrue(size(terrainBounds(pos)) < smallest, "collapsing: " + size(terrainBounds(pos)));
		frames(60, null);
		assertEquals(0, terrainQuads(pos));

		BlockPos placed = new BlockPos(16, 64, 0);
		gameMode.useItemOn(placed, Blocks.OAK_PLANKS.defaultBlockState());
		frames(2, null);
		float first = size(terrainBounds(placed));
		float largest = first;
		for (int i = 0; i < 60; i++) {
			frames(1, null);
			assertNull(drawn(placed));
			largest = Math.max(largest, size(terrainBounds(placed)));
		}
		assertTrue(first < 0.6f, "starts small: " + first);
		assertTrue(largest > 1.02f, "overshoots: " + largest);
		assertEquals(1.0f, size(terrainBounds(placed)), 1.0e-5f);
		assertEquals(6, terrainQuads(placed));
	}

	@Test
	void facesAroundAnAnimatedBlockShowAndItsOutlineFollowsTheBuildOnScreen() {
		ClientLevel level = fresh();
		BlockPos pos = new BlockPos(0, 64, 0);
		level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
		level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
		frames(2, null);
		// Each stands alone in its section and hides the face it shares with the other.
		assertEquals(5, quads(pos));
		assertEquals(5, quads(pos.below()));
		MultiPlayerGameMode gameMode = Minecraft.getInstance().gameMode;
		gameMode.startDestroyBlock(pos, Direction.UP);
		float[] shown = terrainBounds(pos);
		for (int frame = 0; frame < 15; frame++) {
			if (frame % 3 == 0) {
				gameMode.continueDestroyBlock(pos, Direction.UP);
			}
			frames(1, pos);
			// The outline takes the pose of the build on screen when the frame began.
			assertArrayEquals(shown, Minecraft.getInstance().levelExtractor.outline, 1.0e-4f);
			shown = terrainBounds(pos);
		}
		assertTrue(size(shown) < 0.99f, "squashed: " + size(shown));
		assertEquals(6, quads(pos));
		assertEquals(6, quads(pos.below()));
		gameMode.stopDestroyBlock();
		frames(90, null);
		assertEquals(5, quads(pos));
		assertEquals(5, quads(pos.below()));
	}
}
