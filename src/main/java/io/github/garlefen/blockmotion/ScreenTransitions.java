/*
 * Slides and fades GUI screens in and out, using a damped spring whose position is 0 when hidden
 * and 1 when fully shown. screenChanging and screenChanged record closing and opening states per
 * screen; only one closing screen is kept, and renderClosingScreen draws it. beginRender and
 * endRender wrap each frame of a screen. They advance the spring, push a vertical translation and
 * publish the opacity and transform in thread locals. The capture methods read those values so
 * picture-in-picture and item render states, which are drawn later, get the same offset and
 * opacity. endRender must receive beginRender's result so the pose stack stays balanced.
 */
package io.github.garlefen.blockmotion;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.pip.OversizedItemRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;

public final class ScreenTransitions {
	private static final float SPRING_STIFFNESS = 260.0F;
	private static final float SPRING_DAMPING_RATIO = 0.90F;
	/**
	 * Damping is 2 times the ratio times the square root of the stiffness, about 29.1. The ratio
	 * of 0.9 lets an opening spring overshoot 1 slightly before it settles.
	 */
	private static final float SPRING_DAMPING = 2.0F * SPRING_DAMPING_RATIO
			* (float) Math.sqrt(SPRING_STIFFNESS);
	/**
	 * Long frames are split into sub-steps of at most 1/240 second so the explicit integration
	 * stays stable.
	 */
	private static final float MAX_SPRING_STEP = 1.0F / 240.0F;
	/**
	 * Keyed by screen identity, not by equals, and held strongly until an animation ends or is
	 * dropped.
	 */
	private static final Map<Screen, State> STATES = new IdentityHashMap<>();
	/**
	 * Weak keys let entries go once the render state objects are discarded. The synchronized
	 * wrappers guard access from more than one thread.
	 */
	private static final Map<PictureInPictureRenderState, PictureTransform> PICTURE_TRANSFORMS =
			Collections.synchronizedMap(new WeakHashMap<>());
	private static final Map<GuiItemRenderState, Float> ITEM_OPACITIES =
			Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * Screens drawn at least once outside the closing pass. Only these get a closing animation.
	 */
	private static final Set<Screen> PRESENTED_SCREENS =
			Collections.newSetFromMap(new WeakHashMap<>());
	/**
	 * At most one screen animates out at a time, and every path that starts or drops a closing
	 * animation goes through clearClosingState first.
	 */
	private static Screen closingScreen;
	private static final ThreadLocal<Float> ACTIVE_OPACITY =
			ThreadLocal.withInitial(() -> 1.0F);
	private static final ThreadLocal<RenderTransform> ACTIVE_TRANSFORM =
			new ThreadLocal<>();
	private static final ThreadLocal<Boolean> RENDERING_CLOSING =
			ThreadLocal.withInitial(() -> false);

	private ScreenTransitions() {}

	public static void screenChanging(final Screen current, final Screen requested,
			final boolean forceImmediate) {
		if (forceImmediate || !BlockMotionConfig.screenTransitions()) {
			PRESENTED_SCREENS.remove(current);
			STATES.remove(current);
			clearClosingState();
			return;
		}
		if (current == requested || current == null)
			return;
		if (isExcluded(current) || isExcluded(requested)) {
			PRESENTED_SCREENS.remove(current);
			STATES.remove(current);
			clearClosingState();
			return;
		}
		if (!PRESENTED_SCREENS.remove(current)) {
			// A screen that was never rendered gets no closing animation, and its opening state goes.
			STATES.remove(current);
			clearClosingState();
			return;
		}
		clearClosingState();
		closingScreen = current;
		// A fully shown screen has no state left, so it starts closing from position 1. A screen
		// still opening keeps its position and reverses from there.
		final State state = STATES.computeIfAbsent(current, ignored -> State.open());
		state.closing = true;
		// The panorama is animated only when the screen closes to no screen at all.
		state.animatePanorama = requested == null;
		// Upward velocity is dropped so a screen closing mid-opening turns back at once instead of
		// first moving further up.
		if (state.velocity > 0.0F)
			state.velocity = 0.0F;
		// Resetting the timestamp keeps idle time since the last frame out of the first step.
		state.lastFrameNanos = System.nanoTime();
	}

	public static void screenChanged(final Screen screen, final boolean forceImmediate) {
		if (forceImmediate || isExcluded(screen) || !BlockMotionConfig.screenTransitions()) {
			clearClosingState();
			return;
		}
		// Closing to no screen opens nothing, and any closing state set up just before is kept.
		if (screen == null)
			return;
		beginOpening(screen);
	}

	public static void renderClosingScreen(final GuiGraphicsExtractor graphics, final float deltaTicks) {
		final Screen screen = closingScreen;
		if (screen == null)
			return;
		if (!BlockMotionConfig.screenTransitions()) {
			clearClosingState();
			return;
		}
		final Minecraft client = Minecraft.getInstance();
		final int mouseX = (int) client.mouseHandler.getScaledXPos(client.getWindow());
		final int mouseY = (int) client.mouseHandler.getScaledYPos(client.getWindow());
		// The flag stops beginRender from marking the closing screen as presented again. It is
		// removed in finally even if the screen throws.
		RENDERING_CLOSING.set(true);
		try {
			screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, deltaTicks);
		} finally {
			RENDERING_CLOSING.remove();
		}
	}

	public static boolean beginRender(final Screen screen, final GuiGraphicsExtractor graphics) {
		if (!isRenderingClosingScreen())
			PRESENTED_SCREENS.add(screen);
		final State state = STATES.get(screen);
		// Without an animation, opacity is 1 and false is returned so endRender pops nothing. A
		// leftover state for an excluded screen, or with transitions off, is dropped.
		if (state == null || isExcluded(screen) || !BlockMotionConfig.screenTransitions()) {
			ACTIVE_OPACITY.set(1.0F);
			if (state != null) {
				if (state.closing)
					clearClosingState();
				else
					STATES.remove(screen);
			}
			return false;
		}
		advance(state);
		final float opacity = Math.max(0.0F, Math.min(1.0F, state.position));
		ACTIVE_OPACITY.set(opacity);
		// The screen slides down by its height times the distance still to travel. For example,
		// height 240 at position 0.25 gives an offset of 180; overshoot past 1 gives a small
		// upward offset.
		final float offsetY = screen.height * (1.0F - state.position);
		final RenderTransform transform = new RenderTransform(offsetY, state.animatePanorama);
		ACTIVE_TRANSFORM.set(transform);
		pushTransform(graphics, transform);
		return true;
	}

	public static void endRender(final Screen screen, final GuiGraphicsExtractor graphics, final boolean pushed) {
		if (pushed)
			graphics.pose().popMatrix();
		ACTIVE_TRANSFORM.remove();
		ACTIVE_OPACITY.remove();
		final State state = STATES.get(screen);
		if (state == null)
			return;
		// An animation counts as settled once it is within 0.002 of its target with speed under
		// 0.02. A finished close drops the closing state. A finished open drops the state so later
		// frames skip animation.
		if (state.closing && Math.abs(state.position) < 0.002F && Math.abs(state.velocity) < 0.02F) {
			state.position = 0.0F;
			state.velocity = 0.0F;
			clearClosingState();
		} else if (!state.closing && Math.abs(1.0F - state.position) < 0.002F && Math.abs(state.velocity) < 0.02F) {
			state.position = 1.0F;
			state.velocity = 0.0F;
			STATES.remove(screen);
		}
	}

	public static float activeOpacity() { return ACTIVE_OPACITY.get(); }

	public static boolean isPanoramaExitActive() {
		final RenderTransform transform = ACTIVE_TRANSFORM.get();
		// The panorama is redirected only during an exit to no screen, and not while motion is
		// suspended.
		return transform != null && transform.animatePanorama && !transform.suspended;
	}

	public static boolean isRenderingClosingScreen() { return RENDERING_CLOSING.get(); }

	public static void capturePictureTransform(final PictureInPictureRenderState state) {
		final RenderTransform transform = ACTIVE_TRANSFORM.get();
		if (transform == null || transform.suspended)
			return;
		// Oversized items keep their own pose and get only the opacity; other pictures are moved
		// by the screen's vertical offset.
		final Matrix3x2fc pose = state instanceof OversizedItemRenderState ? null :
				new Matrix3x2f().translate(0.0F, transform.offsetY);
		PICTURE_TRANSFORMS.put(state, new PictureTransform(pose, activeOpacity()));
	}

	public static void captureItemOpacity(final GuiItemRenderState state) {
		final float opacity = activeOpacity();
		// Keep normal opaque items on the vanilla fast path.
		if (opacity < 0.9999F)
			ITEM_OPACITIES.put(state, opacity);
	}

	public static Matrix3x2fc picturePose(final PictureInPictureRenderState state,
			final Matrix3x2fc originalPose) {
		final PictureTransform transform = PICTURE_TRANSFORMS.get(state);
		return transform == null || transform.pose == null ? originalPose : transform.pose;
	}

	public static int pictureColor(final PictureInPictureRenderState state, final int originalColor) {
		final PictureTransform transform = PICTURE_TRANSFORMS.get(state);
		if (transform != null)
			return multiplyPremultipliedColor(originalColor, transform.opacity);

		// Pictures captured without a transform still fade when they are oversized items, using
		// the opacity recorded for their underlying item.
		if (!(state instanceof OversizedItemRenderState oversizedState))
			return originalColor;
		return multiplyPremultipliedColor(originalColor, ITEM_OPACITIES.getOrDefault(
				oversizedState.guiItemRenderState(), 1.0F));
	}

	public static int itemColor(final GuiItemRenderState state, final int originalColor) {
		return multiplyPremultipliedColor(originalColor, ITEM_OPACITIES.getOrDefault(state, 1.0F));
	}

	public static boolean suspendMotion(final GuiGraphicsExtractor graphics) {
		final RenderTransform transform = ACTIVE_TRANSFORM.get();
		if (transform == null || transform.suspended)
			return false;
		// Popping the translation lets content be placed without the slide. True is returned only
		// when this call popped, and resumeMotion must receive that result.
		graphics.pose().popMatrix();
		transform.suspended = true;
		return true;
	}

	public static void resumeMotion(final GuiGraphicsExtractor graphics, final boolean suspended) {
		final RenderTransform transform = ACTIVE_TRANSFORM.get();
		if (!suspended || transform == null || !transform.suspended)
			return;
		pushTransform(graphics, transform);
		transform.suspended = false;
	}

	private static void pushTransform(final GuiGraphicsExtractor graphics, final RenderTransform transform) {
		graphics.pose().pushMatrix();
		graphics.pose().translate(0.0F, transform.offsetY);
	}

	private static boolean isExcluded(final Screen screen) { return screen instanceof ChatScreen; }

	private static void beginOpening(final Screen screen) {
		final State state = new State();
		state.position = 0.0F;
		state.lastFrameNanos = System.nanoTime();
		STATES.put(screen, state);
	}

	private static void advance(final State state) {
		final long frameNanos = System.nanoTime();
		final long elapsedNanos = frameNanos - state.lastFrameNanos;
		state.lastFrameNanos = frameNanos;
		if (elapsedNanos <= 0L)
			return;

		// Elapsed time is capped at 0.05 seconds and scaled by both speed settings. At speed 1, a
		// 20 ms frame becomes four steps of 1/240 second plus one of about 3.3 ms.
		float remaining = (float) Math.min(elapsedNanos / 1_000_000_000.0, 0.05) *
				BlockMotionConfig.animationSpeed() * BlockMotionConfig.screenTransitionSpeed();
		final float target = state.closing ? 0.0F : 1.0F;
		while (remaining > 0.0F) {
			final float step = Math.min(remaining, MAX_SPRING_STEP);
			remaining -= step;
			final float acceleration = (target - state.position) * SPRING_STIFFNESS -
					state.velocity * SPRING_DAMPING;
			// Velocity is updated before position, so each step moves with the new velocity.
			state.velocity += acceleration * step;
			state.position += state.velocity * step;
			// A closing screen stops at 0 instead of swinging below it, which would make the
			// offset exceed the screen height.
			if (state.closing && state.position < 0.0F) {
				state.position = 0.0F;
				state.velocity = 0.0F;
			}
		}
	}

	private static void clearClosingState() {
		if (closingScreen != null)
			STATES.remove(closingScreen);
		closingScreen = null;
	}

	private static int multiplyPremultipliedColor(final int color, final float opacity) {
		// All four channels, alpha included, are scaled, as premultiplied colour needs. For
		// example, 0xFF808080 at 0.5 becomes 0x80404040.
		final int a = Math.round((color >>> 24) * opacity);
		final int r = Math.round(((color >>> 16) & 0xFF) * opacity);
		final int g = Math.round(((color >>> 8) & 0xFF) * opacity);
		final int b = Math.round((color & 0xFF) * opacity);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	private static final class State {
		private float position;
		private float velocity;
		private long lastFrameNanos;
		private boolean closing;
		private boolean animatePanorama;

		private static State open() {
			final State state = new State();
			state.position = 1.0F;
			state.lastFrameNanos = System.nanoTime();
			return state;
		}
	}

	private static final class RenderTransform {
		private final float offsetY;
		private final boolean animatePanorama;
		/**
		 * suspended is the only mutable flag; it marks that the translation is currently popped
		 * from the pose stack.
		 */
		private boolean suspended;

		private RenderTransform(final float offsetY, final boolean animatePanorama) {
			this.offsetY = offsetY;
			this.animatePanorama = animatePanorama;
		}
	}

	private record PictureTransform(Matrix3x2fc pose, float opacity) {}
}
