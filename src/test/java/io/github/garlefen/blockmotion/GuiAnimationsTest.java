/*
 * Exercises the GUI animations (hotbar selection, the dynamic crosshair, the tab list, screen
 * transitions with the panorama, chat, and list scrolling) by switching settings in
 * BlockMotionConfig, rendering GUI frames with short real pauses and reading back what each frame
 * drew. find picks a draw by the start of its description, and until keeps rendering, up to 200
 * frames, until a condition holds, so a test checks an in-between value on the first frame and the
 * settled value at the end. Most tests turn an animation on, check the motion, then turn it off
 * and check the element is at its place at once. reset runs in finally so one test's settings,
 * screen or closing animation does not leak into the next.
 */
package io.github.garlefen.blockmotion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import example.GuiExample.CrosshairTargets;
import example.GuiExample.InventoryScreen;
import example.GuiExample.ListScreen;
import example.GuiExample.RowList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.GuiRenderer.Drawn;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Jobs 12-17: the GUI animations, driven through the GUI stand-in's frames with real time passing. */
@ExtendWith(InLoader.class)
class GuiAnimationsTest {
	private static Minecraft game() {
		return Minecraft.getInstance();
	}

	/** Renders one frame after a short pause. */
	private static void frame() {
		try {
			// Real time must pass between frames because the animations advance with it.
			Thread.sleep(8);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		game().renderGui();
	}

	/** The first draw of the last frame whose description starts with the prefix, or null. */
	private static Drawn find(String prefix) {
		// Returns only the first match, so two draws sharing a prefix are told apart by ordering.
		return game().guiRenderer.drawn().stream().filter(d -> d.what().startsWith(prefix)).findFirst().orElse(null);
	}

	/** Renders frames until the condition holds for the draw, failing after two seconds of frames. */
	private static void until(String prefix, Predicate<Drawn> done) {
		until(() -> done.test(find(prefix)));
	}

	private static void until(BooleanSupplier done) {
		// 200 frames with 8 ms pauses give the animation at least 1.6 s to settle.
		for (int frame = 0; frame < 200; frame++) {
			frame();
			// The condition is checked after each frame, so it always costs at least one frame
			// even if it already holds.
			if (done.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("never settled");
	}

	/** The crosshair's top stroke, from its first point to its last, relative to the crosshair's center. */
	private static List<Float> topStroke() {
		// The first InvertedPathRenderState in the GUI state is taken as the top stroke.
		InvertedPathRenderState top = (InvertedPathRenderState) game().guiRenderState.elements().stream()
				.filter(InvertedPathRenderState.class::isInstance).findFirst().orElseThrow();
		// Subtracting 213.5 and 119.5 moves the origin to the crosshair center; a point at (213.5,
		// 115) becomes (0, -4.5), the tip of the plus's top arm.
		return List.of(top.ax() - 213.5F, top.ay() - 119.5F, top.cx() - 213.5F, top.cy() - 119.5F);
	}

	/** Back to the settings file (all GUI animations off), no screen, and a frame that drops closing animations. */
	private static void reset() {
		BlockMotionConfig.load();
		game().gui.setScreen(null);
		game().renderGui();
	}

	@Test
	void hotbarSelectionSlidesToTheNewSlot() {
		game().joinLevel();
		try {
			BlockMotionConfig.setHotbarSelectionAnimation(true);
			frame();
			// 121 is slot 0; slot 4 at 201 means 20 pixels per slot, 121 + 4 × 20 = 201.
			assertEquals(121, find("gui_textured minecraft:hud/hotbar_selection").x());
			game().player.getInventory().setSelectedSlot(4);
			frame();
			float x = find("gui_textured minecraft:hud/hotbar_selection").x();
			assertTrue(x > 121 && x < 201, "on its way: " + x);
			until("gui_textured minecraft:hud/hotbar_selection", d -> {
				// The slide may never pass its target slot.
				assertTrue(d.x() <= 201, d.toString());
				return d.x() == 201;
			});

			BlockMotionConfig.setHotbarSelectionAnimation(false);
			game().player.getInventory().setSelectedSlot(0);
			frame();
			// With the animation off the frame jumps straight back to slot 0.
			assertEquals(121, find("gui_textured minecraft:hud/hotbar_selection").x());
		} finally {
			reset();
		}
	}

	@Test
	void crosshairMorphsByWhatAUseClickWouldDo() {
		Minecraft game = game();
		game.joinLevel();
		try {
			BlockMotionConfig.setDynamicCrosshair(true);
			// 400 percent speed shortens each morph so until settles within its frame budget.
			BlockMotionConfig.setDynamicCrosshairSpeedPercent(400);
			CrosshairTargets targets = CrosshairTargets.place(game);
			// Air: the plus at rest. An oak door opens: the closed diamond, its corners joined by seam quads.
			frame();
			// From (0, -4.5) to (0, -0.5): the plus's vertical top arm at rest.
			assertEquals(List.of(0.0F, -4.5F, 0.0F, -0.5F), topStroke());
			game.hitResult = targets.door();
			frame();
			assertTrue(topStroke().get(0) < 0 && topStroke().get(0) > -2, "on its way: " + topStroke());
			until(() -> topStroke().equals(List.of(-2.0F, -2.0F, 2.0F, -2.0F)));
			// Counting the elements on the invert pipeline pins the diamond's strokes and seam
			// quads at nine.
			assertEquals(9, game.guiRenderState.elements().stream().filter(e -> e.pipeline().name().equals("gui_invert")).count());
			// Holding stone at a stone top: the placement corners. At a creeper: the attack X.
			game.hitResult = targets.stoneTop();
			until(() -> topStroke().equals(List.of(-4.0F, -2.0F, -2.0F, -4.0F)));
			game.hitResult = targets.creeper();
			until(() -> Math.abs(topStroke().get(0) - 3.18F) < 0.01F && Math.abs(topStroke().get(1) + 3.18F) < 0.01F);

			BlockMotionConfig.setDynamicCrosshair(false);
			frame();
			// With the morph off the plain crosshair sprite returns at x 206 and no invert strokes
			// are drawn.
			assertEquals(206, find("crosshair minecraft:hud/crosshair").x());
			assertNull(find("gui_invert"));
		} finally {
			game.hitResult = null;
			reset();
		}
	}

	@Test
	void tabListSlidesInAndOut() {
		game().joinLevel();
		try {
			game().player.connection.addPlayer("Alex");
			BlockMotionConfig.setTabListAnimations(true);
			BlockMotionConfig.setTabListAnimationSpeedPercent(400);
			game().options.keyPlayerList.setDown(true);
			frame();
			// On the first frame the list is still above its place at y 10, sliding down.
			assertTrue(find("text 'Alex'").y() < 10, find("text 'Alex'").toString());
			until("text 'Alex'", d -> {
				assertTrue(d.y() <= 10, d.toString());
				return d.y() == 10;
			});
			game().options.keyPlayerList.setDown(false);
			frame();
			// Releasing the key starts the slide back up instead of hiding the list at once.
			assertTrue(find("text 'Alex'").y() < 10, "slides out");
			until("text 'Alex'", d -> d == null);

			BlockMotionConfig.setTabListAnimations(false);
			game().options.keyPlayerList.setDown(true);
			frame();
			// Off: the name is at y 10 on the first frame and gone on the first frame after
			// release.
			assertEquals(10, find("text 'Alex'").y());
			game().options.keyPlayerList.setDown(false);
			frame();
			assertNull(find("text 'Alex'"));
		} finally {
			game().options.keyPlayerList.setDown(false);
			reset();
		}
	}

	@Test
	void screenSlidesAndFadesInAndOutWithItsItemsAndPictures() {
		game().joinLevel();
		try {
			BlockMotionConfig.setScreenTransitions(true);
			BlockMotionConfig.setScreenTransitionSpeedPercent(400);
			game().gui.setScreen(new InventoryScreen());
			frame();
			Drawn text = find("text 'Inventory'");
			Drawn item = find("item diamond");
			Drawn picture = find("picture");
			// The screen rises from below y 40 while fading in.
			assertTrue(text.y() > 40 && text.alpha() < 255, text.toString());
			// Item and picture slide with the screen; text fades with straight alpha, the item and picture
			// with premultiplied color.
			assertEquals(text.y() + 20, item.y(), 0.01);
			assertEquals(text.y() + 10, picture.y(), 0.01);
			// Text keeps its 0x404040 color with the faded alpha in the top byte: straight alpha.
			assertEquals(text.alpha() << 24 | 0x404040, text.color());
			// Premultiplied white: alpha × 0x01010101 copies the alpha byte into all four
			// channels, so alpha 0x80 gives 0x80808080.
			assertEquals(text.alpha() * 0x01010101, item.color());
			assertEquals(item.color(), picture.color());
			until("text 'Inventory'", d -> d.y() == 40 && d.alpha() == 255);
			assertEquals(0xFFFFFFFF, find("item diamond").color());

			game().gui.setScreen(null);
			frame();
			text = find("text 'Inventory'");
			assertTrue(text.y() > 40 && text.alpha() < 255, text.toString());
			// The picture sits 10 below the text, so while the text is above 40 on the way out the
			// picture is past 50.
			assertTrue(find("picture").y() > 50);
			until("text 'Inventory'", d -> d == null);

			BlockMotionConfig.setScreenTransitions(false);
			game().gui.setScreen(new InventoryScreen());
			frame();
			// Off: the screen opens at its place, fully opaque, on the first frame.
			assertEquals(40, find("text 'Inventory'").y());
			assertEquals(0xFFFFFFFF, find("item diamond").color());
		} finally {
			reset();
		}
	}

	@Test
	void closingScreenStartsWhereItIsAndAnUnshownScreenGoesAtOnce() {
		game().joinLevel();
		try {
			BlockMotionConfig.setScreenTransitions(true);
			game().gui.setScreen(new InventoryScreen());
			// Opened and closed before any frame, the screen was never shown, so nothing of it is
			// drawn.
			game().gui.setScreen(null);
			frame();
			assertNull(find("text 'Inventory'"));

			game().gui.setScreen(new InventoryScreen());
			frame();
			frame();
			// Two frames into the opening, the screen is still partway, below its rest position.
			float opening = find("text 'Inventory'").y();
			game().gui.setScreen(null);
			frame();
			// Interrupted while still opening, it closes from where it was, not from fully shown.
			assertTrue(find("text 'Inventory'").y() >= opening, opening + " -> " + find("text 'Inventory'"));
		} finally {
			reset();
		}
	}

	@Test
	void screenClosingToNoScreenSlidesItsPanoramaAway() {
		// No level, so the screen is drawn over the panorama.
		game().level = null;
		try {
			BlockMotionConfig.setScreenTransitions(true);
			BlockMotionConfig.setScreenTransitionSpeedPercent(400);
			game().gui.setScreen(new InventoryScreen());
			until("text 'Inventory'", d -> d.y() == 40 && d.alpha() == 255);
			// While the screen stays open, one draw lands on the main render target and no
			// animated panorama is in the GUI.
			assertEquals(1, game().getMainRenderTarget().drawn().size());
			assertNull(find("gui_textured BlockMotion animated panorama"));

			game().gui.setScreen(null);
			frame();
			// The cube map went to the offscreen target, which the GUI draws moving and fading with the screen.
			assertEquals(0, game().getMainRenderTarget().drawn().size());
			Drawn panorama = find("gui_textured BlockMotion animated panorama");
			assertTrue(panorama.y() > 0 && panorama.alpha() < 255, panorama.toString());
			// The panorama moves with the screen: the text stays 40 below its top.
			assertEquals(panorama.y() + 40, find("text 'Inventory'").y(), 0.01);
		} finally {
			game().joinLevel();
			reset();
		}
	}

	@Test
	void chatInputSlidesInAndOutAndASentLineSlidesIn() {
		game().joinLevel();
		try {
			BlockMotionConfig.setChatAnimations(true);
			BlockMotionConfig.setChatAnimationSpeedPercent(400);
			game().gui.hud.getChat().addMessage(Component.literal("old"), null);
			until("text 'old'", d -> d.x() == 4);
			// 250 client ticks outlast how long unfocused chat keeps drawing a message.
			for (int tick = 0; tick < 250; tick++) {
				game().tick();
			}
			frame();
			assertNull(find("text 'old'"), "faded from the unfocused chat");
			ChatScreen chat = new ChatScreen("hi");
			game().gui.setScreen(chat);
			frame();
			Drawn input = find("text 'hi_'");
			// The input starts below its place at y 230 and fades in.
			assertTrue(input.y() > 230 && input.alpha() < 255, input.toString());
			assertTrue(find("text 'old'").alpha() < 255, "the focused panel fades in");
			until("text 'hi_'", d -> d.y() == 230 && d.alpha() == 255);
			until("text 'old'", d -> d.alpha() == 255);

			// 257 is the GLFW key code for Enter: the line is sent and the screen closes.
			chat.keyPressed(257);
			frame();
			Drawn line = find("text 'hi'");
			// The sent line starts left of its place at x 4 and partly faded.
			assertTrue(line.x() < 4 && line.alpha() < 255, line.toString());
			assertTrue(find("text 'hi_'").y() > 230, "the input slides out after the screen closed");
			assertTrue(find("text 'old'").alpha() < 255, "the panel fades out");
			// The line never passes its place on the way in.
			until("text 'hi'", d -> {
				assertTrue(d.x() <= 4, d.toString());
				return d.x() == 4 && d.alpha() == 255;
			});
			until("text 'hi_'", d -> d == null);
			until("text 'old'", d -> d == null);

			BlockMotionConfig.setChatAnimations(false);
			chat = new ChatScreen("off");
			game().gui.setScreen(chat);
			frame();
			// Off: the input is at y 230 on the first frame, and after Enter the line sits at x 4,
			// opaque, with the input gone.
			assertEquals(230, find("text 'off_'").y());
			chat.keyPressed(257);
			frame();
			assertEquals(4, find("text 'off'").x());
			assertEquals(255, find("text 'off'").alpha());
			assertNull(find("text 'off_'"));
		} finally {
			reset();
		}
	}

	@Test
	void wheelScrolledListGlidesAndAClickHitsTheDrawnRow() {
		game().joinLevel();
		try {
			BlockMotionConfig.setScreenTransitions(true);
			BlockMotionConfig.setScreenTransitionSpeedPercent(400);
			RowList list = new RowList(Minecraft.getInstance());
			game().gui.setScreen(new ListScreen(list));
			until("text 'Row 0'", d -> d.y() == 50 && d.alpha() == 255);
			// A 1.6 s glide from 0 to 40 (rows 20 high): the click lands while row 3 is drawn under the cursor.
			BlockMotionConfig.setScreenTransitionSpeedPercent(25);
			BlockMotionConfig.setAnimationSpeedPercent(25);
			// The cursor stays at (200, 200) for the later clicks.
			game().mouseHandler.onMove(200, 200);
			game().mouseHandler.onScroll(-4);
			// The scroll target jumps to 40 at once; only the drawn rows glide.
			assertEquals(40, list.scrollAmount());
			until("text 'Row 0'", d -> d.y() <= 40);
			// until stops once Row 0 has moved up at least 10 pixels; still above 30 shows the
			// glide is under way.
			assertTrue(find("text 'Row 0'").y() > 30);
			game().mouseHandler.onPress(0);
			// The scroll amount is unchanged by the click, so the row was chosen by where it was
			// drawn, not by the settled scroll.
			assertEquals("Row 3", list.getSelected().name);
			assertEquals(40, list.scrollAmount());
			until("text 'Row 0'", d -> d == null);
			// After the glide Row 0 is scrolled out and Row 1 sits at 50 − 40 + 20 = 30.
			until("text 'Row 1'", d -> d.y() == 30);

			BlockMotionConfig.setScreenTransitions(false);
			game().mouseHandler.onScroll(4);
			frame();
			// Off: scrolling back by 4 reaches 0 at once, so Row 0 is at y 50 on the next frame.
			assertEquals(50, find("text 'Row 0'").y());
			game().mouseHandler.onPress(0);
			assertEquals("Row 2", list.getSelected().name);
		} finally {
			reset();
		}
	}

	@Test
	void alphaScalesOnlyTheAlphaByteAndClampsTheOpacity() {
		// 0xFF × 0.5 rounds to 0x80 and the color bytes stay as they were.
		assertEquals(0x80123456, ChatAnimations.multiplyAlpha(0xFF123456, 0.5F));
		// A factor of 2 is clamped to 1, leaving alpha 0x80.
		assertEquals(0x80FFFFFF, ChatAnimations.multiplyAlpha(0x80FFFFFF, 2.0F));
		// A negative factor is clamped to 0, clearing the alpha byte only.
		assertEquals(0x00FFFFFF, ChatAnimations.multiplyAlpha(0x80FFFFFF, -1.0F));
	}
}
