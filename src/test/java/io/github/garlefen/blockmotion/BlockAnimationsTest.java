/*
 * Drives the block animations from the game's own entry points (mining through the game mode,
 * placing, server block updates, sounds and destruction packets) and checks what each frame drew.
 * Each test starts from fresh(), then calls BlockScene.frames, which renders frames about 16 ms
 * apart with a client tick before every third, so animation time follows real time. Results come
 * from the last frame: drawn(pos) gives the overlay at a block, size() its width along x, and
 * terrainQuads and terrainBounds read the static terrain mesh of the block's section. A block
 * counts as shown when the terrain or the overlay draws it, so a frame where neither draws it
 * fails.
 */
package io.github.garlefen.blockmotion;

import static io.github.garlefen.blockmotion.BlockScene.drawn;
import static io.github.garlefen.blockmotion.BlockScene.frames;
import static io.github.garlefen.blockmotion.BlockScene.fresh;
import static io.github.garlefen.blockmotion.BlockScene.size;
import static io.github.garlefen.blockmotion.BlockScene.terrainQuads;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.feature.MovingBlockFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.WeightedPressurePlateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Jobs 4-8 from where the game calls the mod (ticks, frames, block changes, server packets), and their rules. */
@ExtendWith(InLoader.class)
class BlockAnimationsTest {
	/** Frames until nothing is drawn at pos any more (at most about 3 s); returns the last size drawn. */
	private static float untilGone(BlockPos pos) {
		// NaN means no frame was measured; if the overlay is already gone on entry, callers
		// comparing the result with 1.0 fail.
		float last = Float.NaN;
		// 180 frames of 16 ms is about 2.9 s; the width is read before each frame is rendered, so
		// the result is the width in the last frame that still drew the overlay.
		for (int i = 0; i < 180 && drawn(pos) != null; i++) {
			last = size(drawn(pos).bounds);
			frames(1, pos);
		}
		assertNull(drawn(pos), "overlay still drawn");
		return last;
	}

	/** The block at pos is drawn in the last frame, by the terrain or by its overlay. */
	private static Runnable shown(BlockPos pos) {
		// Returned as a Runnable so frames(count, hit, check) can run it after every frame and
		// catch a frame where the overlay has ended before the terrain draws the block again.
		return () -> assertTrue(terrainQuads(pos) > 0 || drawn(pos) != null, "drawn by neither terrain nor overlay");
	}

	@Test
	void job4MiningShakesAndSquashesTheBlockForEachMiner() {
		ClientLevel level = fresh();
		BlockPos pos = new BlockPos(0, 64, 0);
		// A second stone five blocks away is mined only through a destruction packet, so the
		// squash has to follow each miner separately.
		BlockPos remote = new BlockPos(5, 64, 0);
		level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
		level.setBlock(remote, Blocks.STONE.defaultBlockState(), 3);
		frames(2, null);
		MultiPlayerGameMode gameMode = Minecraft.getInstance().gameMode;
		gameMode.startDestroyBlock(pos, Direction.UP);
		float smallest = 1.0f;
		// Each pass calls continueDestroyBlock once and renders three frames, which is one client
		// tick, and keeps the smallest overlay width seen.
		for (int tick = 0; tick < 6; tick++) {
			gameMode.continueDestroyBlock(pos, Direction.UP);
			frames(3, null, shown(pos));
			smallest = Math.min(smallest, size(drawn(pos).bounds));
		}
		// Below 0.99 of a block shows the overlay really shrank the block at some point, not only
		// shook it.
		assertTrue(smallest < 0.99f, "squashed: " + smallest);
		// The static model is hidden while the overlay draws the block.
		assertEquals(0, terrainQuads(pos));
		// Another player's mining arrives as a destruction packet, here with breaker id 42 and
		// progress stage 8, and no game-mode call touches remote.
		new ClientPacketListener().handleBlockDestruction(42, remote, 8);
		frames(3, null, shown(remote));
		smallest = 1.0f;
		for (int frame = 0; frame < 6; frame++) {
			frames(1, null);
			smallest = Math.min(smallest, size(drawn(remote).bounds));
		}
		assertTrue(smallest < 0.99f, "squashed: " + smallest);
		assertEquals(0, terrainQuads(remote));
	}

	@Test
	void miningStopsAndTheBlockSpringsBackUntilTheTerrainTakesOver() {
		ClientLevel level = fresh();
		BlockPos pos = new BlockPos(0, 64, 0);
		level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
		frames(2, null);
		MultiPlayerGameMode gameMode = Minecraft.getInstance().gameMode;
		gameMode.startDestroyBlock(pos, Direction.UP);
		for (int tick = 0; tick < 5; tick++) {
			gameMode.continueDestroyBlock(pos, Direction.UP);
			frames(3, null);
		}
		// Mining ends with the stone still in place, so the overlay must grow back to full size
		// before it goes away.
		gameMode.stopDestroyBlock();
		// untilGone returns the last drawn width, so 1.0 within 0.005 means the final overlay
		// frame was already back at rest size.
		assertEquals(1.0f, untilGone(pos), 0.005f);
		// Six quads, one per face of a lone cube, show the terrain draws the stone again after the
		// overlay ends.
		assertEquals(6, terrainQuads(pos));
	}

	@Test
	void job5BrokenBlockCollapsesThenTheTerrainShowsAir() {
		ClientLevel level = fresh();
		BlockPos pos = new BlockPos(0, 64, 0);
		level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
		frames(2, null);
		MultiPlayerGameMode gameMode = Minecraft.getInstance().gameMode;
		// At 0.5 progress per tick the second continueDestroyBlock call breaks the stone.
		gameMode.setProgressPerTick(0.5f);
		gameMode.startDestroyBlock(pos, Direction.UP);
		gameMode.continueDestroyBlock(pos, Direction.UP);
		frames(3, null);
		gameMode.continueDestroyBlock(pos, Direction.UP);
		assertTrue(level.getBlockState(pos).isAir());
		frames(3, null);
		float collapsing = size(drawn(pos).bounds);
		assertTrue(collapsing < 0.9f, "collapsing: " + collapsing);
		// Still shrinking after the first reading, so the collapse runs to its end instead of
		// vanishing at once.
		assertTrue(untilGone(pos) < collapsing);
		assertEquals(0, terrainQuads(pos));
	}

	@Test
	void job6PlacedBlockScalesInWithOvershoot() {
		fresh();
		BlockPos pos = new BlockPos(0, 64, 0);
		// Placing through useItemOn starts the scale-in at an empty spot.
		Minecraft.getInstance().gameMode.useItemOn(pos, Blocks.OAK_PLANKS.defaultBlockState());
		frames(2, null);
		float first = size(drawn(pos).bounds);
		float largest = first;
		// Up to 20 frames track the peak width; the loop stops early if the overlay ends.
		for (int i = 0; i < 20 && drawn(pos) != null; i++) {
			largest = Math.max(largest, size(drawn(pos).bounds));
			frames(1, null);
		}
		assertTrue(first < 0.6f, "starts small: " + first);
		// Above 1.02 proves the scale passes full size before settling back.
		assertTrue(largest > 1.02f, "overshoots: " + largest);
		// untilGone carries on from wherever the loop stopped, so the last overlay frame must be
		// back at width 1.
		assertEquals(1.0f, untilGone(pos), 0.01f);
		assertEquals(6, terrainQuads(pos));
	}

	@Test
	void linkedDoorHalvesMoveAsOneGroup() {
		fresh();
		BlockPos lower = new BlockPos(0, 64, 0);
		Minecraft.getInstance().gameMode.useItemOn(lower, Blocks.OAK_DOOR.defaultBlockState());
		for (int i = 0; i < 6; i++) {
			frames(2, null);
			float[] below = drawn(lower).bounds;
			float[] above = drawn(lower.above()).bounds;
			// One scale about one pivot, the joint between the halves.
			assertEquals(size(below), size(above), 1.0e-4f);
			// bounds[4] is the lower half's top and bounds[1] the upper half's bottom; equal means
			// no gap or overlap, and 65 is the top of the lower block at y 64.
			assertEquals(below[4], above[1], 1.0e-4f);
			assertEquals(65.0f, below[4], 1.0e-4f);
		}
	}

	@Test
	void serverChangesAnimateOnlyWithTheirSoundWithinHalfASecond() throws InterruptedException {
		ClientLevel level = fresh();
		ClientPacketListener server = new ClientPacketListener();
		BlockState planks = Blocks.OAK_PLANKS.defaultBlockState();
		// Five spots three blocks apart, one case each: sound after the update, sound before it, a
		// break sound for a placement, a removal with its break sound, and a sound that comes too
		// late.
		BlockPos soundAfter = new BlockPos(0, 64, 0);
		BlockPos soundBefore = new BlockPos(3, 64, 0);
		BlockPos wrongSound = new BlockPos(6, 64, 0);
		BlockPos removed = new BlockPos(9, 64, 0);
		BlockPos late = new BlockPos(12, 64, 0);
		level.setBlock(removed, planks, 3);
		frames(2, null);
		server.handleBlockUpdate(soundAfter, planks);
		BlockScene.sound(soundAfter, planks.getSoundType().getPlaceSound());
		BlockScene.sound(soundBefore, planks.getSoundType().getPlaceSound());
		server.handleBlockUpdate(soundBefore, planks);
		server.handleBlockUpdate(wrongSound, planks);
		// A break sound does not match a placement, so this block gets no overlay.
		BlockScene.sound(wrongSound, planks.getSoundType().getBreakSound());
		server.handleBlockUpdate(removed, Blocks.AIR.defaultBlockState());
		BlockScene.sound(removed, planks.getSoundType().getBreakSound());
		server.handleBlockUpdate(late, planks);
		// shown(removed) checks in every frame that the removed planks are drawn by the terrain or
		// by the collapse overlay.
		frames(4, null, shown(removed));
		assertNotNull(drawn(soundAfter));
		assertNotNull(drawn(soundBefore));
		assertNotNull(drawn(removed));
		assertNull(drawn(wrongSound));
		// 600 ms is past the half-second window, so the place sound for late no longer pairs with
		// its update.
		Thread.sleep(600);
		BlockScene.sound(late, planks.getSoundType().getPlaceSound());
		frames(4, null);
		assertNull(drawn(late));
		// The late block stays in the terrain with all six faces.
		assertEquals(6, terrainQuads(late));
	}

	@Test
	void job7DoorOpenedByTheServerTurnsOnceToItsOpenPose() {
		ClientLevel level = fresh();
		BlockPos lower = new BlockPos(0, 64, 0);
		BlockState closed = Blocks.OAK_DOOR.defaultBlockState();
		level.setBlock(lower, closed, 3);
		level.setBlock(lower.above(), closed.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
		frames(2, null);
		ClientPacketListener server = new ClientPacketListener();
		// The halves are opened by two separate updates, as they would arrive from a server.
		server.handleBlockUpdate(lower, closed.setValue(DoorBlock.OPEN, true));
		server.handleBlockUpdate(lower.above(), level.getBlockState(lower.above()).setValue(DoorBlock.OPEN, true));
		// The leaf's far corner passes x 1 a little as it starts to turn.
		float previous = 1.01f;
		for (int i = 0; i < 60; i++) {
			frames(1, lower);
			float[] terrain = BlockScene.terrainBounds(lower);
			// The door leaf swings about its hinge at x 0.09375 and never past the open pose.
			assertTrue(terrain[3] <= previous + 1.0e-4f && terrain[0] > -0.06f, "x " + terrain[0] + " .. " + terrain[3]);
			previous = terrain[3];
			float[] outline = Minecraft.getInstance().levelExtractor.outline;
			// The outline must follow the leaf in x and z: indices 0, 2, 3 and 5 are min x, min z,
			// max x and max z.
			assertArrayEquals(new float[] {terrain[0], terrain[2], terrain[3], terrain[5]}, new float[] {outline[0], outline[2], outline[3], outline[5]}, 1.0e-4f);
		}
		// After 60 frames, about a second, the door rests open: x 0 to 0.1875, y 64 to 66 across
		// both halves, z 0 to 1; bounds cover every vertex of the section.
		assertArrayEquals(new float[] {0.0f, 64.0f, 0.0f, 0.1875f, 66.0f, 1.0f}, BlockScene.terrainBounds(lower), 1.0e-4f);
	}

	@Test
	void weightedPlateWhosePowerChangesMidPressIsPressedOnlyOnce() {
		ClientLevel level = fresh();
		BlockPos pos = new BlockPos(0, 64, 0);
		level.setBlock(pos, Blocks.LIGHT_WEIGHTED_PRESSURE_PLATE.defaultBlockState(), 3);
		frames(2, null);
		ClientPacketListener server = new ClientPacketListener();
		// Power 3 starts the press and power 5 arrives two frames later, mid-press.
		server.handleBlockUpdate(pos, level.getBlockState(pos).setValue(WeightedPressurePlateBlock.POWER, 3));
		frames(2, null);
		server.handleBlockUpdate(pos, level.getBlockState(pos).setValue(WeightedPressurePlateBlock.POWER, 5));
		// The unpressed plate is 1/16 tall and pressed once it is half that, never less.
		frames(40, null, () -> assertTrue(BlockScene.terrainBounds(pos)[4] >= 64.03125f - 1.0e-4f, () -> "top " + BlockScene.terrainBounds(pos)[4]));
		// 64 + 1/32 = 64.03125, the top of the pressed plate.
		assertEquals(64.03125f, BlockScene.terrainBounds(pos)[4], 1.0e-4f);
	}

	@Test
	void job8OutlineCrackOverlayAndBlockEntityTakeTheBlocksPose() {
		ClientLevel level = fresh();
		BlockPos pos = new BlockPos(0, 64, 0);
		BlockPos chest = new BlockPos(3, 64, 0);
		level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
		frames(2, null);
		MultiPlayerGameMode gameMode = Minecraft.getInstance().gameMode;
		gameMode.startDestroyBlock(pos, Direction.UP);
		// The chest is placed while the stone is mined, so its scale-in runs in the same frames.
		gameMode.useItemOn(chest, Blocks.CHEST.defaultBlockState());
		LevelRenderer renderer = Minecraft.getInstance().levelExtractor;
		float smallestChest = 1.0f;
		for (int tick = 0; tick < 6; tick++) {
			gameMode.continueDestroyBlock(pos, Direction.UP);
			frames(3, pos);
			float[] block = drawn(pos).bounds;
			// The outline and the crack overlay must match the block's overlay bounds in every
			// frame.
			assertArrayEquals(block, renderer.outline, 1.0e-4f);
			assertArrayEquals(block, renderer.cracks.get(pos), 1.0e-4f);
			// Each submitted block entity carries a pose matrix; its x scale tracks the chest's
			// scale-in.
			for (BlockEntityRenderDispatcher.Submitted submitted : Minecraft.getInstance().getBlockEntityRenderDispatcher().submitted) {
				smallestChest = Math.min(smallestChest, submitted.pose().getScale(new Vector3f()).x);
			}
		}
		assertTrue(size(renderer.outline) < 0.995f, "outline posed: " + size(renderer.outline));
		// Below 0.5 shows the chest's block entity started well under full size.
		assertTrue(smallestChest < 0.5f, "chest scaled in: " + smallestChest);
	}
}
