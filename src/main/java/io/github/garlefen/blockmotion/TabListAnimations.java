/*
 * Slides the player tab list down into view and back up with one global damped spring whose
 * position runs from 0, hidden, to 1, shown. shouldExtract is called each frame with the game's
 * own visibility. It steps the spring and answers whether the list should still be drawn, which
 * stays true while a hide is animating. beginExtract and endExtract then push and pop a
 * translation around the list.
 */
package io.github.garlefen.blockmotion;

import io.github.garlefen.blockmotion.mixin.accessor.PlayerTabOverlayAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;

public final class TabListAnimations {
	private static final float SPRING_STIFFNESS = 260.0F;
	private static final float SPRING_DAMPING = 2.0F * 0.9F *
			(float) Math.sqrt(SPRING_STIFFNESS);
	private static final float MAX_STEP = 1.0F / 240.0F;
	private static boolean requestedVisible;
	private static boolean initialized;
	private static float position;
	private static float velocity;
	private static long lastFrameNanos;

	private TabListAnimations() {}

	public static boolean shouldExtract(final boolean visible) {
		if (!BlockMotionConfig.tabListAnimations()) {
			reset();
			return visible;
		}
		final long now = System.nanoTime();
		// The first call after a reset starts hidden at position 0 without stepping, so a list
		// already shown slides in from the next frame.
		if (!initialized) {
			initialized = true;
			requestedVisible = visible;
			position = 0.0F;
			velocity = 0.0F;
			lastFrameNanos = now;
		} else {
			// Velocity running against the new target is dropped so a reversal starts from rest
			// rather than first moving further the wrong way.
			if (requestedVisible != visible) {
				requestedVisible = visible;
				if (visible && velocity < 0.0F)
					velocity = 0.0F;
				if (!visible && velocity > 0.0F)
					velocity = 0.0F;
			}
			advance(now);
		}
		return visible || position > 0.001F || Math.abs(velocity) > 0.01F;
	}

	public static void beginExtract(final GuiGraphicsExtractor graphics, final PlayerTabOverlay overlay) {
		// The list is moved up by its estimated height times the part still hidden. For example,
		// height 100 at position 0.4 gives -60.
		final float offset = -hiddenDistance(graphics, overlay) * (1.0F - position);
		graphics.pose().pushMatrix();
		graphics.pose().translate(0.0F, offset);
	}

	public static void endExtract(final GuiGraphicsExtractor graphics) { graphics.pose().popMatrix(); }

	private static float hiddenDistance(final GuiGraphicsExtractor graphics, final PlayerTabOverlay overlay) {
		final Minecraft minecraft = Minecraft.getInstance();
		// At most 80 players are counted. Columns are added until a column holds 20 or fewer rows;
		// 45 players give 3 columns of 15.
		final int players = Math.min(80, minecraft.player.connection.getListedOnlinePlayers().size());
		int rows = players;
		int columns = 1;
		while (rows > 20) {
			columns++;
			rows = (players + columns - 1) / columns;
		}

		final PlayerTabOverlayAccess access = (PlayerTabOverlayAccess) overlay;
		final Component header = access.blockmotion$getHeader();
		final Component footer = access.blockmotion$getFooter();
		// The height is estimated as 9 per row plus 10. Header and footer lines are wrapped at the
		// GUI width minus 50, and each block adds 1 more.
		int height = 10 + rows * 9;
		if (header != null)
			height += minecraft.font.split(header, graphics.guiWidth() - 50).size() * 9 + 1;
		if (footer != null)
			height += minecraft.font.split(footer, graphics.guiWidth() - 50).size() * 9 + 1;
		return Math.max(11, height + 1);
	}

	private static void advance(final long now) {
		final long elapsed = now - lastFrameNanos;
		lastFrameNanos = now;
		if (elapsed <= 0L)
			return;

		float remaining = (float) Math.min(elapsed / 1_000_000_000.0, 0.05) *
				BlockMotionConfig.animationSpeed() * BlockMotionConfig.tabListAnimationSpeed();
		final float target = requestedVisible ? 1.0F : 0.0F;
		while (remaining > 0.0F) {
			final float step = Math.min(remaining, MAX_STEP);
			remaining -= step;
			velocity += ((target - position) * SPRING_STIFFNESS - velocity * SPRING_DAMPING) * step;
			position += velocity * step;
			// Position is clamped to the range 0 to 1, so unlike the screen spring this one never
			// shows overshoot.
			if (position <= 0.0F) {
				position = 0.0F;
				if (velocity < 0.0F)
					velocity = 0.0F;
			} else if (position >= 1.0F) {
				position = 1.0F;
				if (velocity > 0.0F)
					velocity = 0.0F;
			}
		}
	}

	/**
	 * Clearing initialized makes the next enabled frame restart from hidden.
	 */
	private static void reset() {
		initialized = false;
		requestedVisible = false;
		position = 0.0F;
		velocity = 0.0F;
		lastFrameNanos = 0L;
	}
}
