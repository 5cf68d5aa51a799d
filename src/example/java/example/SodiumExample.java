package example;

import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.caffeinemc.mods.sodium.client.model.quad.properties.ModelQuadFacing;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Sodium terrain mode (job 9). The loader reports Sodium loaded, so the game builds its terrain through
 * Sodium's meshing task and the mod moves the terrain vertices of animated blocks instead of drawing
 * overlays. The local player mines a stone on a floor, places planks, then breaks the stone; each animated block stands alone
 * in its section, so the section's vertices are the block's. Frames are rendered from a camera at the origin.
 * Run: mvn -B -ntp -q compile exec:exec -Dexample.main=SodiumExample -Dloader.mods=sodium
 */
public final class SodiumExample {
	private static int frames;

	public static void main(String[] args) throws Exception {
		System.setProperty("loader.configDir", System.getProperty("loader.configDir", "run/sodium-example-config"));
		ClassLoader loader = StandInLauncher.launch();
		Class.forName(SodiumExample.class.getName(), true, loader).getMethod("run").invoke(null);
	}

	public static void run() throws Exception {
		System.out.println("sodium loaded: " + BlockMotionAnimations.usesNativeTerrainAnimations() + " (loader.mods=" + System.getProperty("loader.mods") + ")");
		if (!BlockMotionAnimations.usesNativeTerrainAnimations()) {
			System.out.println("run it with -Dloader.mods=sodium");
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.joinLevel();
		minecraft.tick();
		for (int x = 0; x <= 24; x++) {
			level.setBlock(new BlockPos(x, 63, 4), Blocks.STONE.defaultBlockState(), 3);
		}
		BlockPos stone = new BlockPos(4, 64, 4);
		level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
		frames(3, null);
		System.out.println("== the stone at 4 64 4 on the floor (terrain | outline | overlays drawn)");
		System.out.println(row(stone));

		System.out.println("== job 9 (job 4 on Sodium): the local player mines it for 6 ticks");
		minecraft.gameMode.startDestroyBlock(stone, Direction.UP);
		for (int tick = 0; tick < 6; tick++) {
			minecraft.gameMode.continueDestroyBlock(stone, Direction.UP);
			frames(3, stone);
			System.out.println("stage " + minecraft.gameMode.getDestroyStage() + ": " + row(stone));
		}
		System.out.println(floorTop(stone.below()));
		System.out.println("-- mining stops: the terrain block springs back, then the static model returns");
		minecraft.gameMode.stopDestroyBlock();
		for (int i = 0; i < 8; i++) {
			frames(4, stone);
			System.out.println(row(stone));
		}
		frames(30, null);
		System.out.println("settled: " + row(stone) + "; " + floorTop(stone.below()));

		System.out.println("== job 9 (job 6 on Sodium): the local player places planks at 20 64 4");
		BlockPos planks = new BlockPos(20, 64, 4);
		minecraft.gameMode.useItemOn(planks, Blocks.OAK_PLANKS.defaultBlockState());
		for (int i = 0; i < 12; i++) {
			frames(2, null);
			System.out.println(row(planks));
		}
		frames(40, null);
		System.out.println("settled: " + row(planks));

		System.out.println("== job 9 (job 5 on Sodium): the stone is mined until it breaks; the terrain builds it collapsing, then air");
		while (!level.getBlockState(stone).isAir()) {
			minecraft.gameMode.continueDestroyBlock(stone, Direction.UP);
		}
		for (int i = 0; i < 8; i++) {
			frames(3, null);
			System.out.println(row(stone));
		}
	}

	/** Renders count frames (about 60 a second, a client tick every third) with the outline on hit. */
	private static void frames(int count, BlockPos hit) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			Thread.sleep(16);
			if (frames++ % 3 == 0) {
				Minecraft.getInstance().tick();
			}
			Minecraft.getInstance().levelExtractor.renderLevel(Vec3.ZERO, hit);
		}
	}

	private static String row(BlockPos pos) {
		ChunkBuildOutput output = Minecraft.getInstance().levelExtractor.sodiumSections.drawnOutput(SectionPos.of(pos));
		float[] v = output.vertices();
		float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for (int i = 0; i < v.length; i++) {
			b[i % 3] = Math.min(b[i % 3], v[i]);
			b[i % 3 + 3] = Math.max(b[i % 3 + 3], v[i]);
		}
		return bounds(b) + " " + facings(output.meshes) + " | " + bounds(Minecraft.getInstance().levelExtractor.outline)
			+ " | overlays " + Minecraft.getInstance().levelExtractor.movingBlockRenderer.drawn.size();
	}

	/** Quads per facing of the block's section. */
	private static String facings(Map<ModelQuadFacing, float[]> meshes) {
		StringJoiner text = new StringJoiner(" ", "[", "]");
		meshes.forEach((facing, mesh) -> text.add(facing + " " + mesh.length / 12));
		return text.toString();
	}

	/** Whether the floor block's top face is drawn: only while the block on it is animated. */
	private static String floorTop(BlockPos pos) {
		float[] v = Minecraft.getInstance().levelExtractor.sodiumSections.drawnOutput(SectionPos.of(pos)).vertices();
		for (int i = 0; i < v.length; i += 12) {
			boolean top = true;
			for (int k = i; k < i + 12; k += 3) {
				top &= v[k + 1] == pos.getY() + 1 && v[k] >= pos.getX() && v[k] <= pos.getX() + 1 && v[k + 2] >= pos.getZ() && v[k + 2] <= pos.getZ() + 1;
			}
			if (top) {
				return "top face of the floor below drawn";
			}
		}
		return "top face of the floor below hidden";
	}

	private static String bounds(float[] b) {
		if (b == null || b[0] > b[3]) {
			return "none";
		}
		return String.format(Locale.ROOT, "%.3f %.3f %.3f .. %.3f %.3f %.3f (size %.3f)", b[0], b[1], b[2], b[3], b[4], b[5], b[3] - b[0]);
	}
}
