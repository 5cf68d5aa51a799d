/*
 * Scripts GUI interactions after launching through StandInLauncher and prints entries from the GUI
 * renderer's drawn list as frames pass. run turns each animation setting on, then for each job
 * changes game state (selected slot, hit result, player list key, open screen, chat, list scroll),
 * renders frames, and repeats with that setting off. frame sleeps 16 ms before renderGui so real
 * time passes between frames, and find returns the first drawn entry whose description starts with
 * a given prefix. The nested screen, list and row types supply a title, an item and a picture for
 * the transitions, and a 30-row list for the scroll and click.
 */
package example;

import java.util.List;

import io.github.garlefen.blockmotion.BlockMotionConfig;
import io.github.garlefen.blockmotion.InvertedPathRenderState;
import io.github.garlefen.blockmotion.InvertedQuadRenderState;

import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The GUI animations run on the stand-ins: it starts the mod through the loader stand-in, then plays the
 * game's part (selects hotbar slots, aims at things, holds the player list key, opens and closes screens,
 * types in chat, scrolls and clicks a list) while real time passes between frames, and prints what the GUI
 * renderer drew. Run it with
 * mvn -B -ntp -q compile exec:exec -Dexample.main=GuiExample
 */
public final class GuiExample {
	public static void main(String[] args) throws Exception {
		ClassLoader loader = StandInLauncher.launch();
		Class.forName(GuiExample.class.getName(), true, loader).getMethod("run").invoke(null);
	}

	/** Runs inside the loader stand-in's class loader, where the mod has started. */
	public static void run() throws Exception {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.joinLevel();
		// Every setting is switched on at normal speed first; each job later turns its own setting
		// off to show the other case.
		BlockMotionConfig.setAnimationSpeedPercent(100);
		BlockMotionConfig.setHotbarSelectionAnimation(true);
		BlockMotionConfig.setDynamicCrosshair(true);
		BlockMotionConfig.setTabListAnimations(true);
		BlockMotionConfig.setScreenTransitions(true);
		BlockMotionConfig.setChatAnimations(true);

		System.out.println("== job 12: the hotbar selection moves from slot 0 to slot 4 (hotbar_selection_animation on)");
		// Five frames at slot 0 give the starting position before the slot changes.
		frames(minecraft, 5, 5, "gui_textured minecraft:hud/hotbar_selection");
		minecraft.player.getInventory().setSelectedSlot(4);
		// Sixteen frames printed every third frame give output at frames 1, 4, 7, 10, 13 and 16.
		frames(minecraft, 16, 3, "gui_textured minecraft:hud/hotbar_selection");
		System.out.println("== job 12 off: it jumps back to slot 0");
		BlockMotionConfig.setHotbarSelectionAnimation(false);
		minecraft.player.getInventory().setSelectedSlot(0);
		frames(minecraft, 1, 1, "gui_textured minecraft:hud/hotbar_selection");

		System.out.println("== job 13: the crosshair's top stroke and center, relative to the center (dynamic_crosshair on)");
		// place puts a door, a stone block and a creeper around the player and returns the hit
		// results that aim assigns.
		CrosshairTargets targets = CrosshairTargets.place(minecraft);
		// A null hit result is what aiming at air gives here.
		aim(minecraft, "air", null);
		aim(minecraft, "an oak door (opens: interaction)", targets.door());
		aim(minecraft, "the top of stone, holding stone (placement)", targets.stoneTop());
		aim(minecraft, "a creeper (attack)", targets.creeper());
		System.out.println("== job 13 off: the crosshair sprite");
		BlockMotionConfig.setDynamicCrosshair(false);
		frames(minecraft, 1, 1, "crosshair");

		System.out.println("== job 14: the player list key is held, then let go (tab_list_animations on)");
		// Two named players fill the tab list; the Alex entry is the one tracked below.
		minecraft.player.connection.addPlayer("Alex");
		minecraft.player.connection.addPlayer("Steve");
		minecraft.gui.hud.getTabList().setHeader(Component.literal("Welcome"));
		minecraft.options.keyPlayerList.setDown(true);
		// Alex's text entry follows the list as it is shown and then hidden.
		frames(minecraft, 16, 3, "text 'Alex'");
		minecraft.options.keyPlayerList.setDown(false);
		frames(minecraft, 16, 3, "text 'Alex'");
		System.out.println("== job 14 off: shown and hidden at once");
		BlockMotionConfig.setTabListAnimations(false);
		minecraft.options.keyPlayerList.setDown(true);
		frames(minecraft, 1, 1, "text 'Alex'");
		minecraft.options.keyPlayerList.setDown(false);
		frames(minecraft, 1, 1, "text 'Alex'");

		System.out.println("== job 15: an inventory screen opens, then closes (screen_transitions on)");
		minecraft.gui.setScreen(new InventoryScreen());
		frames(minecraft, 24, 4, "text 'Inventory'", "item", "picture");
		minecraft.gui.setScreen(null);
		frames(minecraft, 30, 4, "text 'Inventory'", "item", "picture");

		System.out.println("== job 15: with no level, the screen closes to no screen: its panorama slides away as an image");
		// With level null, the close below leaves no screen over no world; joinLevel further on
		// restores a level for the later jobs.
		minecraft.level = null;
		minecraft.gui.setScreen(new InventoryScreen());
		for (int frame = 0; frame < 30; frame++) {
			frame(minecraft);
		}
		// Thirty frames let the opening run before the main target and the BlockMotion image are
		// printed.
		System.out.println("  open: main target " + minecraft.getMainRenderTarget().drawn() + "  " + find(minecraft, "gui_textured BlockMotion"));
		minecraft.gui.setScreen(null);
		for (int frame = 1; frame <= 24; frame++) {
			frame(minecraft);
			// Prints frames 1, 5, 9, 13, 17 and 21, and the last frame, 24.
			if (frame % 4 == 1 || frame == 24) {
				System.out.println("  frame " + frame + ": main target " + minecraft.getMainRenderTarget().drawn() + "  "
						+ find(minecraft, "gui_textured BlockMotion"));
			}
		}
		minecraft.joinLevel();

		System.out.println("== job 15 off: the screen appears at once");
		BlockMotionConfig.setScreenTransitions(false);
		minecraft.gui.setScreen(new InventoryScreen());
		frames(minecraft, 1, 1, "text 'Inventory'", "item", "picture");
		minecraft.gui.setScreen(null);
		BlockMotionConfig.setScreenTransitions(true);

		System.out.println("== job 16: chat opens, a line is sent, the chat closes (chat_animations on)");
		// The welcome line is added with no screen open, so it shows in the unfocused chat.
		minecraft.gui.hud.getChat().addMessage(Component.literal("Welcome to the server"), null);
		frames(minecraft, 20, 4, "text 'Welcome");
		// 250 ticks at 20 a second is 12.5 s, as the printed line says; no frames are rendered in
		// between.
		for (int tick = 0; tick < 250; tick++) {
			minecraft.tick();
		}
		frame(minecraft);
		System.out.println("  12.5 s later the welcome line has faded from the unfocused chat: " + find(minecraft, "text 'Welcome"));
		ChatScreen chat = new ChatScreen("hello there");
		minecraft.gui.setScreen(chat);
		frames(minecraft, 20, 4, "text 'hello there_'", "text 'Welcome");
		chat.keyPressed(257);
		frames(minecraft, 20, 4, "text 'hello there'", "text 'hello there_'", "text 'Welcome");
		System.out.println("== job 16 off: the input appears and goes at once, the new line appears in place");
		BlockMotionConfig.setChatAnimations(false);
		chat = new ChatScreen("bye");
		minecraft.gui.setScreen(chat);
		frames(minecraft, 1, 1, "text 'bye_'");
		chat.keyPressed(257);
		frames(minecraft, 1, 1, "text 'bye'", "text 'bye_'");

		System.out.println("== job 17: a list of 30 rows 20 high, wheel-scrolled 4 notches (40 px) and clicked mid-glide");
		// Fifty frames with the transitions on, against eight with them off below.
		scroll(minecraft, 50);
		System.out.println("== job 17 off: the list jumps to the new amount");
		BlockMotionConfig.setScreenTransitions(false);
		scroll(minecraft, 8);
	}

	private static void scroll(Minecraft minecraft, int frames) throws InterruptedException {
		RowList list = new RowList(minecraft);
		minecraft.gui.setScreen(new ListScreen(list));
		// Thirty frames let the list screen open before the wheel event.
		for (int frame = 0; frame < 30; frame++) {
			frame(minecraft);
		}
		// Slowed to a 0.8 s glide, so the click lands mid-way.
		BlockMotionConfig.setAnimationSpeedPercent(50);
		BlockMotionConfig.setScreenTransitionSpeedPercent(25);
		minecraft.mouseHandler.onMove(200, 200);
		// -4 is four notches downward, which the heading puts at 40 px, 10 per notch.
		minecraft.mouseHandler.onScroll(-4);
		System.out.println("  scroll amount after the wheel: " + list.scrollAmount());
		for (int frame = 1; frame <= frames; frame++) {
			frame(minecraft);
			// Prints frames 1, 7, 13 and so on, plus the click frame 8 and the last frame.
			if (frame % 6 == 1 || frame == 8 || frame == frames) {
				System.out.println("  frame " + frame + ": " + find(minecraft, "text 'Row") + "; row under the cursor (y 100): " + rowAt(minecraft, 100));
			}
			// The click lands on frame 8 while the list is still gliding; rowAt printed on the
			// same frame shows which row was drawn under y 100 for comparison.
			if (frame == 8) {
				minecraft.mouseHandler.onPress(0);
				System.out.println("  click at y 100: selected " + list.getSelected().name);
			}
		}
		// Speeds go back to 100 so the next scroll call and any later jobs start from normal
		// timing.
		BlockMotionConfig.setAnimationSpeedPercent(100);
		BlockMotionConfig.setScreenTransitionSpeedPercent(100);
		minecraft.gui.setScreen(null);
	}

	/** The row whose drawn text box (6 px below the row top, rows 20 high) covers y. */
	private static String rowAt(Minecraft minecraft, float y) {
		// Row text is drawn 6 px below the row top and rows are 20 high, so a text entry at d.y
		// covers d.y - 6 up to d.y + 14: text at y 106 matches y 100. substring(6, length - 1)
		// strips the leading "text '" (six characters) and the closing quote, leaving for example
		// Row 3.
		return minecraft.guiRenderer.drawn().stream().filter(d -> d.what().startsWith("text 'Row") && d.y() - 6 <= y && y < d.y() + 14)
				.map(d -> d.what().substring(6, d.what().length() - 1)).findFirst().orElse("none");
	}

	/** Aims at the target for a few frames and prints the crosshair's top stroke and center pixel as they morph. */
	private static void aim(Minecraft minecraft, String what, HitResult target) throws InterruptedException {
		System.out.println("  aiming at " + what);
		minecraft.hitResult = target;
		for (int frame = 1; frame <= 12; frame++) {
			frame(minecraft);
			if (frame % 4 == 1 || frame == 12) {
				// Only gui_invert elements are kept. The first is read as the top stroke and the
				// last as the centre pixel, and the casts throw if that order does not hold.
				List<?> shapes = minecraft.guiRenderState.elements().stream().filter(e -> e.pipeline().name().equals("gui_invert")).toList();
				InvertedPathRenderState top = (InvertedPathRenderState) shapes.get(0);
				InvertedQuadRenderState center = (InvertedQuadRenderState) shapes.get(shapes.size() - 1);
				// Coordinates are printed relative to this point.
				float x = 213.5F;
				float y = 119.5F;
				System.out.printf("    frame %d: top stroke (%.1f, %.1f) (%.1f, %.1f) (%.1f, %.1f); %d strokes and quads; center pixel corner (%.2f, %.2f)%n",
						frame, top.ax() - x, top.ay() - y, top.bx() - x, top.by() - y, top.cx() - x, top.cy() - y, shapes.size(),
						center.x0() - x, center.y0() - y);
			}
		}
	}

	private static void frame(Minecraft minecraft) throws InterruptedException {
		// The 16 ms sleep lets real time pass, near 60 frames a second, so time-based animations
		// advance.
		Thread.sleep(16);
		minecraft.renderGui();
	}

	/** Renders frames and prints, every few frames, the first draw of each kind asked for. */
	private static void frames(Minecraft minecraft, int count, int every, String... kinds) throws InterruptedException {
		for (int frame = 1; frame <= count; frame++) {
			frame(minecraft);
			// frame % 1 is always 0 and never 1, so every == 1 is tested on its own to print each
			// frame; the last frame always prints.
			if (frame % every == 1 || every == 1 || frame == count) {
				StringBuilder line = new StringBuilder("  frame " + frame + ":");
				for (String kind : kinds) {
					line.append("  ").append(find(minecraft, kind));
				}
				System.out.println(line);
			}
		}
	}

	private static String find(Minecraft minecraft, String kind) {
		List<GuiRenderer.Drawn> drawn = minecraft.guiRenderer.drawn();
		// Only the first match is returned; with no match the result is no followed by the trimmed
		// prefix, for example no text 'Alex'.
		return drawn.stream().filter(d -> d.what().startsWith(kind)).findFirst().map(Object::toString).orElse("no " + kind.trim());
	}

	/** The crosshair's targets around a player holding stone: an oak door, the top of a stone block, a creeper. */
	public record CrosshairTargets(BlockHitResult door, BlockHitResult stoneTop, EntityHitResult creeper) {
		public static CrosshairTargets place(Minecraft minecraft) {
			// The door stands two blocks south of the player's block, the stone floor block one
			// block south-east and one down, and the creeper beside the door.
			BlockPos door = new BlockPos(0, 64, 2);
			BlockPos ground = new BlockPos(1, 63, 1);
			minecraft.level.setBlock(door, Blocks.OAK_DOOR.defaultBlockState(), 3);
			minecraft.level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
			Creeper creeper = new Creeper();
			minecraft.level.addEntity(creeper);
			// The creeper is added to the level first and positioned afterwards.
			creeper.setPos(-1, 64, 2);
			minecraft.player.setPos(0.5, 64, 0.5);
			minecraft.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE));
			// The stone hit is on its top face: atCenterOf(1 63 1) is 1.5 63.5 1.5, and adding 0.5
			// up gives 1.5 64 1.5 with face UP.
			return new CrosshairTargets(new BlockHitResult(Vec3.atCenterOf(door), Direction.SOUTH, door, false),
					new BlockHitResult(Vec3.atCenterOf(ground).add(0, 0.5, 0), Direction.UP, ground, false), new EntityHitResult(creeper));
		}
	}

	/** A screen with a title text, an item and a picture. */
	public static final class InventoryScreen extends Screen {
		public InventoryScreen() {
			super(Component.literal("Inventory"));
		}

		@Override
		public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
			super.extractRenderState(graphics, mouseX, mouseY, delta);
			// Title text, a diamond item and a player picture give one drawn entry for each kind
			// the transition frames look for.
			graphics.text(minecraft.font, "Inventory", 140, 40, 0xFF404040);
			graphics.item("diamond", 150, 60);
			graphics.entity("player", 100, 50, 140, 110);
		}
	}

	public static final class ListScreen extends Screen {
		private final RowList list;

		public ListScreen(RowList list) {
			super(Component.literal("List"));
			this.list = list;
		}

		@Override
		protected void init() {
			// The list is added as a widget in init, the step that runs when the screen is
			// initialised.
			addRenderableWidget(list);
		}
	}

	/** Thirty rows of 20 pixels in a list 160 high. */
	public static final class RowList extends AbstractSelectionList<Row> {
		public RowList(Minecraft minecraft) {
			// Arguments are width 427, height 160, top y 40 and row height 20.
			super(minecraft, 427, 160, 40, 20);
			for (int row = 0; row < 30; row++) {
				addEntry(new Row("Row " + row));
			}
		}
	}

	public static final class Row extends AbstractSelectionList.Entry<Row> {
		public final String name;

		Row(String name) {
			this.name = name;
		}

		@Override
		public void extractContent(GuiGraphicsExtractor graphics, int index, int top, int left, int width, int height, int mouseX,
				int mouseY, float delta) {
			// Text is drawn 10 px in and 6 px below the row top, the offset that rowAt relies on.
			graphics.text(Minecraft.getInstance().font, name, left + 10, top + 6, 0xFFFFFFFF);
		}
	}
}
