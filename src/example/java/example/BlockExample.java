/*
 * Drives a scripted series of block events in one level and prints what the renderer drew after
 * each step. main sets a config directory, gets a class loader from StandInLauncher.launch() and
 * calls run reflectively through that loader, so run and its helpers use the classes loaded there.
 * run builds a stone floor, a target stone and a door. It then alternates game calls (gameMode
 * mining and placing, ClientPacketListener block updates, destruction stages and sounds) with
 * frames, which sleeps, ticks on every third frame and renders. The static frame counter is shared
 * by every frames call, so the tick spacing carries on from one step to the next, while watch,
 * poses, block and the bounds helpers only read renderer state to format output.
 */
package example;

import java.util.Locale;

import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.chunk.CompiledSectionMesh;
import net.minecraft.client.renderer.feature.MovingBlockFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The block animations run (jobs 4 to 8). It starts the mod through the loader stand-in and plays the game:
 * the local player mines, breaks and places blocks, the server opens a door, another player mines, and the
 * server places and removes blocks with their sounds. Frames are rendered from a camera at the origin, so
 * drawn bounds are world positions. Run: mvn -B -ntp -q compile exec:exec -Dexample.main=BlockExample
 */
public final class BlockExample {
	/**
	 * Frames rendered so far, across every call to frames; its value modulo 3 decides which frames
	 * also tick the client, so the tick phase does not restart with each call.
	 */
	private static int frames;

	public static void main(String[] args) throws Exception {
		// Default settings: a config folder without a settings file.
		System.setProperty("loader.configDir", System.getProperty("loader.configDir", "run/block-example-config"));
		// This class is loaded again through the returned loader, with initialisation, and run is
		// invoked on that copy rather than on the class already running main.
		ClassLoader loader = StandInLauncher.launch();
		Class.forName(BlockExample.class.getName(), true, loader).getMethod("run").invoke(null);
	}

	public static void run() throws Exception {
		Minecraft minecraft = Minecraft.getInstance();
		// joinLevel returns the client level that every later setBlock call and render uses.
		ClientLevel level = minecraft.joinLevel();
		// Server packets are played by calling this listener's handler methods directly.
		ClientPacketListener server = new ClientPacketListener();
		minecraft.tick();
		// Floor row at y 63 from x 18 to 40 lies under every later target (20, 24, 28, 32, 36, 38
		// and 40), so each placed or mined block sits on stone.
		for (int x = 18; x <= 40; x++) {
			level.setBlock(new BlockPos(x, 63, 0), Blocks.STONE.defaultBlockState(), 3);
		}
		BlockPos stone = new BlockPos(20, 64, 0);
		level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
		BlockPos door = new BlockPos(0, 64, 0);
		level.setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
		// Upper half of the door needs HALF set to UPPER, while the default state is used for the
		// lower half.
		level.setBlock(door.above(), Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), 3);
		// Three frames with no outline target render the starting blocks before any job begins;
		// with the counter at 0, the first of them ticks.
		frames(3, null);

		System.out.println("== job 4: the local player mines the stone at 20 64 0 for 5 ticks (block | outline | crack overlay)");
		// startDestroyBlock begins mining; each continueDestroyBlock call below advances it once,
		// and getDestroyStage reports the crack stage after that step's frames.
		minecraft.gameMode.startDestroyBlock(stone, Direction.UP);
		for (int tick = 0; tick < 5; tick++) {
			minecraft.gameMode.continueDestroyBlock(stone, Direction.UP);
			// Three frames per step always contain exactly one client tick, because frames ticks
			// on every third frame.
			frames(3, stone);
			System.out.println("stage " + minecraft.gameMode.getDestroyStage() + ": " + poses(stone));
		}
		System.out.println("-- mining stops: the block springs back, then the terrain takes over and the overlay fades");
		minecraft.gameMode.stopDestroyBlock();
		// Up to 40 samples, four frames apart, ending early once no moving-block overlay is drawn
		// at the stone.
		watch(stone, 40, 4);

		System.out.println("== job 5: mined until it breaks: the block collapses as an overlay, then the terrain shows air");
		minecraft.gameMode.startDestroyBlock(stone, Direction.UP);
		// Ten continue calls, twice as many as in the first job, are what this step's heading
		// counts on to reach the break.
		for (int tick = 0; tick < 10; tick++) {
			minecraft.gameMode.continueDestroyBlock(stone, Direction.UP);
			frames(3, stone);
		}
		watch(stone, 20, 2);

		System.out.println("== job 6: the local player places planks at 24 64 0: scaled in with overshoot");
		BlockPos planks = new BlockPos(24, 64, 0);
		// useItemOn is handed the target position and the state to place there.
		minecraft.gameMode.useItemOn(planks, Blocks.OAK_PLANKS.defaultBlockState());
		watch(planks, 30, 3);
		System.out.println("-- a door placed at 28 64 0: both halves as one group");
		BlockPos placedDoor = new BlockPos(28, 64, 0);
		minecraft.gameMode.useItemOn(placedDoor, Blocks.OAK_DOOR.defaultBlockState());
		// Lower and upper halves are printed side by side; the upper position is never set here,
		// so anything drawn there comes from the placement itself.
		for (int i = 0; i < 6; i++) {
			frames(3, null);
			System.out.println("lower " + block(placedDoor) + "  upper " + block(placedDoor.above()));
		}
		// A long run of silent frames (20 ticks) separates this job from the next.
		frames(60, null);

		System.out.println("== job 7: the server opens the door at 0 64 0 (terrain vertices of the door | outline)");
		// Shape bounds of the closed and open states are printed as the two references that the
		// terrain and outline bounds below move between.
		System.out.println("closed model " + bounds(shapeBounds(level.getBlockState(door), door)));
		System.out.println("open model   " + bounds(shapeBounds(level.getBlockState(door).setValue(DoorBlock.OPEN, true), door)));
		// Both halves get the OPEN update. Each is built from that half's current state, so its
		// HALF value is kept.
		server.handleBlockUpdate(door, level.getBlockState(door).setValue(DoorBlock.OPEN, true));
		server.handleBlockUpdate(door.above(), level.getBlockState(door.above()).setValue(DoorBlock.OPEN, true));
		for (int i = 0; i < 14; i++) {
			// Ten samples two frames apart follow the swing closely, then four samples ten frames
			// apart show where it ends up.
			frames(i < 10 ? 2 : 10, door);
			System.out.println("terrain " + bounds(terrainBounds(door)) + " | outline " + bounds(minecraft.levelExtractor.outline));
		}

		System.out.println("== job 4: another player mines the stone at 32 64 0 (stages 2, 5, 8, then stops)");
		BlockPos remote = new BlockPos(32, 64, 0);
		level.setBlock(remote, Blocks.STONE.defaultBlockState(), 3);
		frames(2, null);
		// Stages arrive four frames apart under breaker id 42, and -1 is sent afterwards for the
		// same id.
		for (int stage : new int[] {2, 5, 8}) {
			server.handleBlockDestruction(42, remote, stage);
			frames(4, null);
			System.out.println("stage " + stage + ": " + poses(remote));
		}
		server.handleBlockDestruction(42, remote, -1);
		watch(remote, 8, 4);

		System.out.println("== job 6: the server places planks at 36 64 0 and plays their place sound; at 38 64 0 without a sound");
		BlockPos confirmed = new BlockPos(36, 64, 0);
		BlockPos unconfirmed = new BlockPos(38, 64, 0);
		// Both positions get the same update but only the first gets a sound, so any difference
		// printed between them comes from the sound event.
		server.handleBlockUpdate(confirmed, Blocks.OAK_PLANKS.defaultBlockState());
		server.handleBlockUpdate(unconfirmed, Blocks.OAK_PLANKS.defaultBlockState());
		sound(server, confirmed, Blocks.OAK_PLANKS.defaultBlockState().getSoundType().getPlaceSound());
		for (int i = 0; i < 5; i++) {
			frames(3, null);
			System.out.println("36 64 0: " + block(confirmed) + "   38 64 0: " + block(unconfirmed));
		}
		frames(60, null);

		System.out.println("== job 5 and 8: the server places a chest at 40 64 0, then removes it with its break sound (block entity pose)");
		BlockPos chest = new BlockPos(40, 64, 0);
		BlockState chestState = Blocks.CHEST.defaultBlockState();
		// Chest's place sound follows its update, as for the planks at 36 64 0.
		server.handleBlockUpdate(chest, chestState);
		sound(server, chest, chestState.getSoundType().getPlaceSound());
		for (int i = 0; i < 4; i++) {
			frames(3, null);
			System.out.println("placed: block entity scale " + blockEntityScale(chest));
		}
		frames(60, null);
		// Removing sets AIR and then plays the chest's break sound; blockEntityScale reads none
		// once nothing is submitted at that position.
		server.handleBlockUpdate(chest, Blocks.AIR.defaultBlockState());
		sound(server, chest, chestState.getSoundType().getBreakSound());
		for (int i = 0; i < 6; i++) {
			frames(3, null);
			System.out.println("removed: block entity scale " + blockEntityScale(chest));
		}
		// Lists the sound manager's played field after all jobs.
		System.out.println("sounds played: " + minecraft.getSoundManager().played);
	}

	private static void sound(ClientPacketListener server, BlockPos pos, SoundEvent sound) {
		// Sounds are centred in the block, half a block in from its minimum corner: for the planks
		// at 36 64 0 that is 36.5 64.5 0.5.
		server.handleSoundEvent(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, Holder.direct(sound));
	}

	/** Renders count frames (about 60 a second, a client tick every third) with the outline on hit. */
	private static void frames(int count, BlockPos hit) throws InterruptedException {
		Minecraft minecraft = Minecraft.getInstance();
		for (int i = 0; i < count; i++) {
			// A 16 ms sleep paces frames in real time, near 60 a second, so time-based animations
			// advance between them.
			Thread.sleep(16);
			// Post-increment tests the count before this frame, and any three consecutive counts
			// hold one multiple of 3, so frames(3, …) always ticks exactly once.
			if (frames++ % 3 == 0) {
				minecraft.tick();
			}
			// With the camera at Vec3.ZERO, drawn coordinates equal world coordinates; hit, which
			// may be null, is the block that gets the outline.
			minecraft.levelExtractor.renderLevel(Vec3.ZERO, hit);
		}
	}

	/** Prints the poses at pos every `every` frames until no overlay is drawn there (at most count times). */
	private static void watch(BlockPos pos, int count, int every) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			frames(every, pos);
			System.out.println(poses(pos) + " | terrain quads " + terrainQuads(pos));
			// The check comes after the print, so the last line printed is the one that shows no
			// overlay.
			if (block(pos).equals("none")) {
				return;
			}
		}
	}

	private static String poses(BlockPos pos) {
		LevelRenderer renderer = Minecraft.getInstance().levelExtractor;
		// cracks is looked up by block position; a missing entry prints none through bounds.
		return block(pos) + " | " + bounds(renderer.outline) + " | " + bounds(renderer.cracks.get(pos));
	}

	/** The overlay drawn at pos: its bounds, lowest alpha and render types. */
	private static String block(BlockPos pos) {
		for (MovingBlockFeatureRenderer.Drawn drawn : Minecraft.getInstance().levelExtractor.movingBlockRenderer.drawn) {
			if (drawn.pos.equals(pos)) {
				// Alpha and render types are appended only when alpha is below 255, so a fully
				// opaque overlay prints just its bounds.
				return bounds(drawn.bounds) + (drawn.alpha < 255 ? " alpha " + drawn.alpha + " " + drawn.renderTypes : "");
			}
		}
		return "none";
	}

	private static String bounds(float[] b) {
		if (b == null) {
			return "none";
		}
		// b holds min x, y, z then max x, y, z, and sizes are max minus min: 20 64 0 .. 21 65 1
		// prints size 1.000 x 1.000 x 1.000. Locale.ROOT keeps the decimal point a dot whatever
		// the default locale.
		return String.format(Locale.ROOT, "%.3f %.3f %.3f .. %.3f %.3f %.3f (size %.3f x %.3f x %.3f)", b[0], b[1], b[2], b[3], b[4], b[5],
			b[3] - b[0], b[4] - b[1], b[5] - b[2]);
	}

	private static float[] shapeBounds(BlockState state, BlockPos pos) {
		// Shape bounds are relative to the block, so pos is added to each corner below to get
		// world coordinates.
		var box = state.getShape(null, pos).bounds();
		return new float[] {(float) (pos.getX() + box.minX), (float) (pos.getY() + box.minY), (float) (pos.getZ() + box.minZ),
			(float) (pos.getX() + box.maxX), (float) (pos.getY() + box.maxY), (float) (pos.getZ() + box.maxZ)};
	}

	/** Bounds of the terrain vertices of pos's section (the door stands alone in its section). */
	private static float[] terrainBounds(BlockPos pos) {
		// vertices is a flat array of x, y, z triples covering the whole section that contains
		// pos.
		float[] v = ((CompiledSectionMesh) Minecraft.getInstance().levelExtractor.sectionMesh(SectionPos.of(pos))).vertices();
		float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for (int i = 0; i < v.length; i++) {
			// i % 3 picks the axis, so each coordinate updates a minimum in slots 0 to 2 and a
			// maximum in slots 3 to 5.
			b[i % 3] = Math.min(b[i % 3], v[i]);
			b[i % 3 + 3] = Math.max(b[i % 3 + 3], v[i]);
		}
		// An empty mesh gives null, which bounds prints as none, instead of the MAX_VALUE starting
		// values.
		return v.length == 0 ? null : b;
	}

	/** Terrain quads of the block at pos: each quad is the face of the block just behind it. */
	private static int terrainQuads(BlockPos pos) {
		float[] v = ((CompiledSectionMesh) Minecraft.getInstance().levelExtractor.sectionMesh(SectionPos.of(pos))).vertices();
		int count = 0;
		// Each quad takes 12 floats: four corners of x, y, z.
		for (int i = 0; i < v.length; i += 12) {
			Vector3f a = new Vector3f(v[i + 6] - v[i], v[i + 7] - v[i + 1], v[i + 8] - v[i + 2]);
			// Crossing the two diagonals (corner 2 minus corner 0, corner 3 minus corner 1) gives
			// the face normal, scaled to length 0.01.
			Vector3f normal = a.cross(v[i + 9] - v[i + 3], v[i + 10] - v[i + 4], v[i + 11] - v[i + 5]).normalize(0.01f);
			// The centre is stepped 0.01 against the normal. With an outward normal, the top face
			// of the block at 20 64 0 has centre y 65, the step moves it to 64.99, and containing
			// gives 20 64 0.
			float x = (v[i] + v[i + 3] + v[i + 6] + v[i + 9]) / 4 - normal.x;
			float y = (v[i + 1] + v[i + 4] + v[i + 7] + v[i + 10]) / 4 - normal.y;
			float z = (v[i + 2] + v[i + 5] + v[i + 8] + v[i + 11]) / 4 - normal.z;
			if (BlockPos.containing(x, y, z).equals(pos)) {
				count++;
			}
		}
		return count;
	}

	private static String blockEntityScale(BlockPos pos) {
		for (BlockEntityRenderDispatcher.Submitted submitted : Minecraft.getInstance().getBlockEntityRenderDispatcher().submitted) {
			if (submitted.pos().equals(pos)) {
				// getScale reads the per-axis scale of the pose matrix, and only its x part is
				// printed.
				return String.format(Locale.ROOT, "%.3f", submitted.pose().getScale(new Vector3f()).x);
			}
		}
		return "none (not drawn)";
	}
}
