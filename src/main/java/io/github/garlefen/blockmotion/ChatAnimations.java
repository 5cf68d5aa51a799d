/*
 * Animates the chat with time-stepped springs. It slides and fades the input box in and out,
 * slides each new message in from the left, and moves older messages back into place after an
 * insert. It also grows the background by newly visible rows and fades the panel between its
 * unfocused and focused alphas. Long-lived state sits in static maps keyed by screen or message,
 * while ThreadLocals carry per-line values from one render hook to the next. Each frame,
 * beginChatFrame must run before the per-line calls: beginLine/endLine, and beginBackgroundLine,
 * consumeBackgroundVisual, prepareBackgroundTransform, takeBackgroundTransform. After
 * screenChanging records a close, renderClosingPanel and renderClosingInput run each frame until
 * both closing springs settle.
 */
package io.github.garlefen.blockmotion;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.chat.GuiMessage;

public final class ChatAnimations {
	private static final float SPRING_STIFFNESS = 260.0F;
	/**
	 * With unit mass, damping of 2*sqrt(k) is the critical value, about 32.2 for k = 260, so a
	 * spring closes on its target without oscillating in continuous time.
	 */
	private static final float SPRING_DAMPING = 2.0F * (float)Math.sqrt(SPRING_STIFFNESS);
	/**
	 * Each frame's elapsed time is integrated in sub-steps no longer than this, so the 0.05 s cap
	 * in advance yields at most 12 steps.
	 */
	private static final float MAX_SPRING_STEP = 1.0F / 240.0F;
	private static final float INPUT_SPEED_SCALE = 1.5F;

	/**
	 * Weak keys let a screen's entry go away once the screen itself is unreachable.
	 */
	private static final Map<ChatScreen, Spring> INPUT_SPRINGS = new WeakHashMap<>();
	private static final Map<ChatScreen, Spring> PANEL_FOCUS_SPRINGS = new WeakHashMap<>();
	private static final Map<ChatScreen, Map<GuiMessage.Line, Float>> PANEL_START_ALPHAS = new WeakHashMap<>();
	private static final Map<ChatScreen, Map<GuiMessage.Line, Float>> PANEL_REVEAL_DELAYS = new WeakHashMap<>();
	/**
	 * Keyed by reference identity; entries are dropped in beginChatFrame once their spring settles
	 * at 1.
	 */
	private static final Map<GuiMessage, Spring> MESSAGE_SPRINGS = new IdentityHashMap<>();
	/**
	 * Holds each older message's offset in lines, which decays toward 0.
	 */
	private static final Map<GuiMessage, Spring> MESSAGE_VERTICAL_SPRINGS = new IdentityHashMap<>();
	/**
	 * Position is the number of rows the background still has to grow by; messageAdded raises it
	 * and every advance pulls it back to 0.
	 */
	private static final Spring BACKGROUND_GROWTH = Spring.settled(0.0F);
	/**
	 * Maps each line whose background is drawn to its index from the scroll position; rebuilt
	 * every frame by updateActiveLineIndices.
	 */
	private static final Map<GuiMessage.Line, Integer> ACTIVE_LINE_INDICES = new IdentityHashMap<>();
	/**
	 * Records screens whose opening animation already started, so a repeated inputOpened call
	 * cannot restart it.
	 */
	private static final Set<ChatScreen> OPENED_INPUTS = Collections.newSetFromMap(new WeakHashMap<>());
	private static final ThreadLocal<LineVisual> ACTIVE_LINE = new ThreadLocal<>();
	private static final ThreadLocal<GuiMessage.Line> ACTIVE_BACKGROUND_LINE = new ThreadLocal<>();
	private static final ThreadLocal<BackgroundTransform> ACTIVE_BACKGROUND_TRANSFORM = new ThreadLocal<>();
	/**
	 * Defaults to 1, so a get after remove yields full opacity rather than null.
	 */
	private static final ThreadLocal<Float> ACTIVE_OPACITY = ThreadLocal.withInitial(() -> 1.0F);
	/**
	 * Set only while renderClosingPanel's callback runs; beginChatFrame reads it to tell a closing
	 * frame from a normal one.
	 */
	private static final ThreadLocal<Float> CLOSING_PANEL_PROGRESS = new ThreadLocal<>();
	/**
	 * Last width and entry height seen; beginLine reuses them because it receives only the line.
	 */
	private static int chatWidth;
	private static int lineHeight;
	/**
	 * Transition for the current frame, set by beginChatFrame and read by panelOpacity for every
	 * line.
	 */
	private static Map<GuiMessage.Line, Float> activePanelStartAlphas;
	private static Map<GuiMessage.Line, Float> activePanelTargetAlphas;
	private static Map<GuiMessage.Line, Float> activePanelRevealDelays;
	private static float activePanelProgress = 1.0F;
	private static boolean activePanelClosing;
	private static int activeVisibleLineCount;

	/**
	 * Closing state, filled by screenChanging and drained by the two renderClosing methods.
	 */
	private static ChatScreen closingInputScreen;
	private static Spring closingInputSpring;
	private static Spring closingPanelSpring;
	private static Map<GuiMessage.Line, Float> closingPanelStartAlphas;
	private static Map<GuiMessage.Line, Float> closingPanelTargetAlphas;

	private ChatAnimations() {
	}

	public static void inputOpened(ChatScreen screen) {
		// Set.add returns false when the screen is already recorded, which makes this call
		// idempotent per screen.
		if (!enabled() || !OPENED_INPUTS.add(screen)) {
			return;
		}
		INPUT_SPRINGS.put(screen, Spring.opening());
		PANEL_FOCUS_SPRINGS.put(screen, Spring.opening());
	}

	/**
	 * Position runs from 0 to 1, and the offset is travelDistance times (1 - position): travel 12
	 * at position 0.25 gives offset 9 and opacity 0.25. Once settled, the spring is removed and
	 * later calls return NONE.
	 */
	public static InputVisual inputVisual(ChatScreen screen, int travelDistance) {
		if (!enabled()) {
			return InputVisual.NONE;
		}
		Spring spring = INPUT_SPRINGS.get(screen);
		if (spring == null) {
			return InputVisual.NONE;
		}

		advance(spring, 1.0F, INPUT_SPEED_SCALE);
		if (spring.settledAt(1.0F)) {
			INPUT_SPRINGS.remove(screen);
		}
		float opacity = clamp01(spring.position);
		return new InputVisual(travelDistance * (1.0F - spring.position), opacity);
	}

	public static void screenChanging(ChatScreen current, Screen requested, boolean forceImmediate) {
		// Switching straight to another chat screen, a forced change or a disabled setting drops
		// any running close instead of starting one.
		if (forceImmediate || !enabled() || requested instanceof ChatScreen) {
			clearClosingChat();
			return;
		}
		if (current == null) {
			return;
		}

		closingInputScreen = current;
		// Reusing the opening spring lets the close continue from wherever the opening had got to.
		closingInputSpring = INPUT_SPRINGS.remove(current);
		if (closingInputSpring == null) {
			closingInputSpring = Spring.settled(1.0F);
		}
		// Restamping the clock keeps the time since the spring's last frame from being integrated
		// on the first closing frame.
		closingInputSpring.lastFrameNanos = System.nanoTime();
		// Outward velocity is dropped so the close does not first keep moving in the opening
		// direction.
		if (closingInputSpring.velocity > 0.0F) {
			closingInputSpring.velocity = 0.0F;
		}

		long now = System.nanoTime();
		Spring openingPanel = PANEL_FOCUS_SPRINGS.remove(current);
		Map<GuiMessage.Line, Float> openingStarts = PANEL_START_ALPHAS.remove(current);
		Map<GuiMessage.Line, Float> openingDelays = PANEL_REVEAL_DELAYS.remove(current);
		float openingProgress = 1.0F;
		if (openingPanel != null) {
			// Brings the opening panel spring up to now, so its progress matches this exact
			// moment.
			advance(openingPanel, 1.0F, now);
			openingProgress = clamp01(openingPanel.position);
		}
		// Close from the alphas the opening reveal had reached, so an interrupted
		// opening does not jump to full opacity first.
		closingPanelStartAlphas = new IdentityHashMap<>();
		if (openingStarts != null) {
			for (Map.Entry<GuiMessage.Line, Float> entry : openingStarts.entrySet()) {
				// Example: start alpha 0.4, opening progress 0.5 and no delay give a closing start
				// of 0.7.
				closingPanelStartAlphas.put(entry.getKey(), lerp(
						entry.getValue(),
						1.0F,
						delayedProgress(openingProgress, openingDelays == null ? 0.0F : openingDelays.getOrDefault(entry.getKey(), 0.0F))));
			}
		}
		// Target alphas are taken from Vanilla's background fade on each closing frame.
		closingPanelTargetAlphas = null;
		// Starts at 1 and is driven toward 0 by renderClosingPanel.
		closingPanelSpring = Spring.settled(1.0F, now);
	}

	public static boolean isClosingPanel() {
		return enabled() && closingInputScreen != null && closingPanelSpring != null;
	}

	/**
	 * The progress is published through a ThreadLocal for the callback's beginChatFrame to read;
	 * finally removes it even if rendering throws.
	 */
	public static void renderClosingPanel(GuiGraphicsExtractor graphics) {
		ChatScreen screen = closingInputScreen;
		Spring spring = closingPanelSpring;
		if (screen == null || spring == null) {
			return;
		}
		if (!enabled()) {
			clearClosingChat();
			return;
		}

		advance(spring, 0.0F);
		CLOSING_PANEL_PROGRESS.set(clamp01(spring.position));
		try {
			((ChatScreenAnimationAccess)screen).blockmotion$renderClosingPanel(graphics);
		} finally {
			CLOSING_PANEL_PROGRESS.remove();
		}
		// Each closing spring clears itself when it settles; the screen is released only after
		// both have.
		if (spring.settledAt(0.0F)) {
			closingPanelSpring = null;
			clearClosingScreenIfFinished();
		}
	}

	/**
	 * Example: position 0.3 gives offset 0.7 and opacity 0.3.
	 */
	public static void renderClosingInput(GuiGraphicsExtractor graphics) {
		ChatScreen screen = closingInputScreen;
		Spring spring = closingInputSpring;
		if (screen == null || spring == null) {
			return;
		}
		if (!enabled()) {
			clearClosingChat();
			return;
		}

		advance(spring, 0.0F, INPUT_SPEED_SCALE);
		float opacity = clamp01(spring.position);
		((ChatScreenAnimationAccess)screen).blockmotion$renderClosingInput(
				graphics,
				new ClosingInputVisual(1.0F - spring.position, opacity));
		if (spring.settledAt(0.0F)) {
			closingInputSpring = null;
			clearClosingScreenIfFinished();
		}
	}

	public static void messageAdded(
			GuiMessage message,
			int insertedLines,
			List<GuiMessage.Line> visibleLines,
			int guiTicks,
			int pageLines,
			int scrollPosition,
			boolean foreground) {
		if (!enabled() || insertedLines <= 0) {
			return;
		}
		long now = System.nanoTime();
		// Decays any pending growth up to now before adding to it, so elapsed time is not applied
		// to the new amount.
		advance(BACKGROUND_GROWTH, 0.0F, now);
		// Grow the background only by the rows that newly become visible.
		// Insertions into a scrolled view do not move the visible rows.
		int visibleGrowthLines = visibleGrowthLines(
				message,
				visibleLines,
				guiTicks,
				pageLines,
				scrollPosition,
				foreground);
		BACKGROUND_GROWTH.position += visibleGrowthLines;
		BACKGROUND_GROWTH.lastFrameNanos = now;
		// Existing message panels must move with their text. Each older message is
		// offset by the inserted line count and springs back into place.
		Set<GuiMessage> shiftedMessages = Collections.newSetFromMap(new IdentityHashMap<>());
		for (GuiMessage.Line line : visibleLines) {
			GuiMessage parent = line.parent();
			// Each older message is shifted once, however many of its lines are visible.
			if (parent != message && shiftedMessages.add(parent)) {
				Spring vertical = MESSAGE_VERTICAL_SPRINGS.get(parent);
				if (vertical == null) {
					vertical = Spring.settled(0.0F, now);
					MESSAGE_VERTICAL_SPRINGS.put(parent, vertical);
				} else {
					advance(vertical, 0.0F, now);
				}
				// Example: a 2-line insert gives an already-settled message an offset of 2 entry
				// heights, which then springs back to 0.
				vertical.position += insertedLines;
				vertical.lastFrameNanos = now;
			}
		}
		// The new message's horizontal spring starts at 0 (off to the left) and rises to 1.
		MESSAGE_SPRINGS.put(message, Spring.opening(now));
	}

	/**
	 * Counts background-drawn lines among the first pageLines lines twice, once with and once
	 * without the inserted message's lines; the difference is the growth. Example: a page of 10
	 * with 3 drawn rows before and 5 after returns 2. If no rows were drawn before, the panel
	 * appears without growth and 0 is returned.
	 */
	private static int visibleGrowthLines(
			GuiMessage insertedMessage,
			List<GuiMessage.Line> lines,
			int guiTicks,
			int pageLines,
			int scrollPosition,
			boolean foreground) {

		if (scrollPosition != 0 || pageLines <= 0) {
			return 0;
		}
		int after = 0;
		int before = 0;
		int afterVisited = 0;
		int beforeVisited = 0;
		for (GuiMessage.Line line : lines) {
			if (afterVisited < pageLines) {
				// Alpha above this tiny threshold counts as drawn; in the foreground every line
				// counts.
				if (foreground || vanillaBackgroundAlpha(line, guiTicks) > 0.00001F) {
					after++;
				}
				afterVisited++;
			}
			if (line.parent() != insertedMessage && beforeVisited < pageLines) {
				if (foreground || vanillaBackgroundAlpha(line, guiTicks) > 0.00001F) {
					before++;
				}
				beforeVisited++;
			}
			if (afterVisited >= pageLines && beforeVisited >= pageLines) {
				break;
			}
		}
		if (before == 0) {
			return 0;
		}
		return Math.max(0, after - before);
	}

	public static void beginChatFrame(
			boolean foreground,
			List<GuiMessage.Line> lines,
			int guiTicks,
			int backgroundPageLines,
			int foregroundPageLines,
			int scrollPosition,
			int entryHeight) {
		// When disabled, all animation state is reset so nothing resumes mid-animation if it is
		// re-enabled.
		if (!enabled()) {
			MESSAGE_SPRINGS.clear();
			MESSAGE_VERTICAL_SPRINGS.clear();
			PANEL_FOCUS_SPRINGS.clear();
			PANEL_START_ALPHAS.clear();
			PANEL_REVEAL_DELAYS.clear();
			BACKGROUND_GROWTH.position = 0.0F;
			BACKGROUND_GROWTH.velocity = 0.0F;
			ACTIVE_LINE_INDICES.clear();
			activeVisibleLineCount = 0;
			clearActivePanelTransition();
			return;
		}
		long now = System.nanoTime();
		advance(BACKGROUND_GROWTH, 0.0F, now);
		// The page size depends on mode, since the focused chat shows more lines.
		updateActiveLineIndices(
				lines,
				guiTicks,
				foreground,
				foreground ? foregroundPageLines : backgroundPageLines,
				scrollPosition);
		Iterator<Map.Entry<GuiMessage, Spring>> iterator = MESSAGE_SPRINGS.entrySet().iterator();
		while (iterator.hasNext()) {
			Spring spring = iterator.next().getValue();
			advance(spring, 1.0F, now);
			if (spring.settledAt(1.0F)) {
				iterator.remove();
			}
		}
		Iterator<Map.Entry<GuiMessage, Spring>> verticalIterator = MESSAGE_VERTICAL_SPRINGS.entrySet().iterator();
		while (verticalIterator.hasNext()) {
			Spring spring = verticalIterator.next().getValue();
			advance(spring, 0.0F, now);
			if (spring.settledAt(0.0F)) {
				verticalIterator.remove();
			}
		}
		// The previous frame's transition is cleared first so a frame with no transition draws at
		// full opacity.
		clearActivePanelTransition();
		Float closingProgress = CLOSING_PANEL_PROGRESS.get();
		if (closingProgress != null) {
			// Closing targets are the current unfocused alphas, so the panel fades toward how the
			// unfocused chat would look right now; the early return skips the opening logic.
			closingPanelTargetAlphas = backgroundAlphas(lines, guiTicks, backgroundPageLines);
			activePanelStartAlphas = closingPanelStartAlphas;
			activePanelTargetAlphas = closingPanelTargetAlphas;
			activePanelProgress = closingProgress;
			activePanelClosing = true;
			return;
		}
		if (!foreground || !(MinecraftHolder.currentScreen() instanceof ChatScreen screen)) {
			return;
		}
		Spring spring = PANEL_FOCUS_SPRINGS.get(screen);
		if (spring == null) {
			return;
		}
		// Fade each line from its unfocused background alpha to full opacity;
		// lines only shown by the taller focused panel reveal later.
		Map<GuiMessage.Line, Float> starts = PANEL_START_ALPHAS.computeIfAbsent(
				screen,
				ignored -> backgroundAlphas(lines, guiTicks, backgroundPageLines));
		Map<GuiMessage.Line, Float> delays = PANEL_REVEAL_DELAYS.computeIfAbsent(
				screen,
				ignored -> revealDelays(lines, backgroundPageLines, foregroundPageLines));
		advance(spring, 1.0F, now);
		activePanelStartAlphas = starts;
		activePanelRevealDelays = delays;
		activePanelProgress = clamp01(spring.position);
		// On settle, everything is dropped and cleared in this same frame, so panelOpacity returns
		// 1 from here on.
		if (spring.settledAt(1.0F)) {
			PANEL_FOCUS_SPRINGS.remove(screen);
			PANEL_START_ALPHAS.remove(screen);
			PANEL_REVEAL_DELAYS.remove(screen);
			clearActivePanelTransition();
		}
	}

	public static void setChatMetrics(int width, int entryHeight) {
		chatWidth = width;
		lineHeight = entryHeight;
	}

	/**
	 * When disabled, nothing is set, and activeLine and activeOpacity then yield NONE and 1.
	 */
	public static void beginLine(GuiMessage.Line line) {
		if (!enabled()) {
			return;
		}
		LineVisual visual = lineVisual(line, chatWidth, lineHeight);
		ACTIVE_LINE.set(visual);
		ACTIVE_OPACITY.set(visual.opacity());
	}

	public static void endLine() {
		ACTIVE_LINE.remove();
		ACTIVE_OPACITY.remove();
	}

	/**
	 * Opacity is the slide progress times the panel fade. Example: width 320 at progress 0.5 gives
	 * x = -164.
	 */
	public static LineVisual lineVisual(GuiMessage.Line line, int width, int entryHeight) {
		setChatMetrics(width, entryHeight);
		if (!enabled()) {
			return LineVisual.NONE;
		}
		Spring spring = MESSAGE_SPRINGS.get(line.parent());
		float progress = spring == null ? 1.0F : clamp01(spring.position);
		Spring vertical = MESSAGE_VERTICAL_SPRINGS.get(line.parent());
		float messageY = vertical == null ? 0.0F : vertical.position * entryHeight;
		float opacity = progress * panelOpacity(line);
		// Slide in from just past the chat's left edge so panel and text move together.
		float x = -(width + 8.0F) * (1.0F - progress);
		return new LineVisual(x, messageY, opacity);
	}

	public static void beginBackgroundLine(GuiMessage.Line line) {
		ACTIVE_BACKGROUND_LINE.set(line);
	}

	/**
	 * One-shot: the line set by beginBackgroundLine is taken and cleared, so a second call returns
	 * NONE.
	 */
	public static BackgroundVisual consumeBackgroundVisual(
			int width,
			int entryHeight,
			int entryTop,
			int entryBottom) {
		GuiMessage.Line line = ACTIVE_BACKGROUND_LINE.get();
		ACTIVE_BACKGROUND_LINE.remove();
		if (line == null) {
			return BackgroundVisual.NONE;
		}
		setChatMetrics(width, entryHeight);
		if (!enabled()) {
			return BackgroundVisual.NONE;
		}
		Spring spring = MESSAGE_SPRINGS.get(line.parent());
		float progress = spring == null ? 1.0F : clamp01(spring.position);
		float opacity = progress * panelOpacity(line);
		float x = -(width + 8.0F) * (1.0F - progress);
		float y = 0.0F;
		Integer lineIndex = ACTIVE_LINE_INDICES.get(line);
		if (lineIndex != null && activeVisibleLineCount > 0) {
			// Index 0 sits at the bottom, so adding index times the height to this entry's bottom
			// gives the chat bottom. The panel top is the visible count of heights above that.
			float chatBottom = entryBottom + lineIndex * entryHeight;
			float panelTop = chatBottom - activeVisibleLineCount * entryHeight;
			// Pending growth lowers the clip top. Example: height 9 and growth 2 hide the top 18
			// pixels, and the hidden part shrinks as growth decays.
			float revealTop = panelTop + BACKGROUND_GROWTH.position * entryHeight;
			return new BackgroundVisual(x, y, opacity, revealTop, chatBottom);
		}
		// Lines without an index get unbounded clips and are not trimmed.
		return new BackgroundVisual(
				x,
				y,
				opacity,
				Float.NEGATIVE_INFINITY,
				Float.POSITIVE_INFINITY);
	}

	public static void prepareBackgroundTransform(
			int entryTop,
			int entryBottom,
			BackgroundVisual visual) {
		// Clip the shifted entry to the reveal bounds and never let the bottom
		// edge rise above the top.
		float targetTop = Math.max(entryTop + visual.y(), visual.clipTop());
		float targetBottom = Math.min(entryBottom + visual.y(), visual.clipBottom());
		if (targetBottom < targetTop) {
			targetTop = targetBottom;
		}
		ACTIVE_BACKGROUND_TRANSFORM.set(new BackgroundTransform(
				visual.x(),
				entryTop,
				entryBottom,
				targetTop,
				targetBottom));
	}

	/**
	 * One-shot: returns null if nothing was prepared since the last take.
	 */
	public static BackgroundTransform takeBackgroundTransform() {
		BackgroundTransform transform = ACTIVE_BACKGROUND_TRANSFORM.get();
		ACTIVE_BACKGROUND_TRANSFORM.remove();
		return transform;
	}

	public static LineVisual activeLine() {
		LineVisual visual = ACTIVE_LINE.get();
		return visual == null ? LineVisual.NONE : visual;
	}

	public static float activeOpacity() {
		return ACTIVE_OPACITY.get();
	}

	/**
	 * Full opacity unless an opening or closing panel transition is active.
	 */
	public static float panelChromeOpacity() {
		if (!activePanelClosing && activePanelStartAlphas == null) {
			return 1.0F;
		}
		// Chrome drawn outside individual lines follows the shared panel progress.
		return clamp01(activePanelProgress);
	}

	/**
	 * Overrides the line opacity; endOpacity restores the default of 1.
	 */
	public static void beginOpacity(float opacity) {
		ACTIVE_OPACITY.set(opacity);
	}

	public static void endOpacity() {
		ACTIVE_OPACITY.remove();
	}

	public static int multiplyAlpha(int color, float opacity) {
		// The unsigned shift keeps the alpha byte from sign-extending. Example: alpha 128 at
		// opacity 0.5 becomes 64, with the low 24 bits unchanged.
		int alpha = Math.round((color >>> 24) * clamp01(opacity));
		return (color & 0x00FFFFFF) | (alpha << 24);
	}

	private static boolean enabled() {
		return BlockMotionConfig.chatAnimations();
	}

	private static void clearClosingChat() {
		closingInputScreen = null;
		closingInputSpring = null;
		closingPanelSpring = null;
		closingPanelStartAlphas = null;
		closingPanelTargetAlphas = null;
		CLOSING_PANEL_PROGRESS.remove();
		clearActivePanelTransition();
	}

	private static void clearClosingScreenIfFinished() {
		if (closingInputSpring == null && closingPanelSpring == null) {
			closingInputScreen = null;
			closingPanelStartAlphas = null;
			closingPanelTargetAlphas = null;
		}
	}

	/**
	 * Lines beyond the background page get 0 because they are not drawn unfocused.
	 */
	private static Map<GuiMessage.Line, Float> backgroundAlphas(
			Iterable<GuiMessage.Line> lines,
			int guiTicks,
			int backgroundPageLines) {
		Map<GuiMessage.Line, Float> result = new IdentityHashMap<>();
		int index = 0;
		for (GuiMessage.Line line : lines) {
			float alpha = index < backgroundPageLines ? vanillaBackgroundAlpha(line, guiTicks) : 0.0F;
			result.put(line, alpha);
			index++;
		}
		return result;
	}

	private static void updateActiveLineIndices(
			List<GuiMessage.Line> lines,
			int guiTicks,
			boolean foreground,
			int pageLines,
			int scrollPosition) {
		ACTIVE_LINE_INDICES.clear();
		activeVisibleLineCount = 0;
		// Example: 30 lines, scroll 25 and page 10 give 5 available, so 5 are selected.
		int available = Math.max(0, lines.size() - scrollPosition);
		int selected = Math.min(available, pageLines);
		for (int relativeIndex = 0; relativeIndex < selected; relativeIndex++) {
			GuiMessage.Line line = lines.get(scrollPosition + relativeIndex);
			// Only lines whose background is drawn count toward the visible panel height.
			if (foreground || vanillaBackgroundAlpha(line, guiTicks) > 0.00001F) {
				ACTIVE_LINE_INDICES.put(line, relativeIndex);
				activeVisibleLineCount++;
			}
		}
	}

	/**
	 * Age is measured in units of 200 ticks; alpha stays 1 up to 180 ticks and falls to 0 at 200,
	 * and is then squared. Example: 190 ticks gives (1 - 0.95) * 10 = 0.5, squared to 0.25.
	 */
	private static float vanillaBackgroundAlpha(GuiMessage.Line line, int guiTicks) {
		double age = (guiTicks - line.parent().addedTime()) / 200.0;
		double alpha = Math.max(0.0, Math.min(1.0, (1.0 - age) * 10.0));
		return (float)(alpha * alpha);
	}

	private static float panelOpacity(GuiMessage.Line line) {
		// Closing runs from target at progress 0 to start at progress 1; a line missing from the
		// maps uses start 1 and target 0.
		if (activePanelClosing) {
			float start = activePanelStartAlphas == null ? 1.0F
					: activePanelStartAlphas.getOrDefault(line, 1.0F);
			float target = activePanelTargetAlphas == null ? 0.0F
					: activePanelTargetAlphas.getOrDefault(line, 0.0F);
			return lerp(target, start, activePanelProgress);
		}
		// Opening fades from start, or 0 if the line is unknown, up to 1, after the line's delay.
		if (activePanelStartAlphas != null) {
			float start = activePanelStartAlphas.getOrDefault(line, 0.0F);
			float delay = activePanelRevealDelays == null ? 0.0F
					: activePanelRevealDelays.getOrDefault(line, 0.0F);
			return lerp(start, 1.0F, delayedProgress(activePanelProgress, delay));
		}
		return 1.0F;
	}

	private static void clearActivePanelTransition() {
		activePanelStartAlphas = null;
		activePanelTargetAlphas = null;
		activePanelRevealDelays = null;
		activePanelProgress = 1.0F;
		activePanelClosing = false;
	}

	private static float lerp(float start, float end, float progress) {
		return start + (end - start) * clamp01(progress);
	}

	private static Map<GuiMessage.Line, Float> revealDelays(
			Iterable<GuiMessage.Line> lines,
			int backgroundPageLines,
			int foregroundPageLines) {
		Map<GuiMessage.Line, Float> result = new IdentityHashMap<>();
		// The max(1, ...) keeps the division defined when both pages are equal. Example: pages 10
		// and 20 give index 15 a rank of 0.5 and a delay of 0.275; index 20 and above cap at 0.55.
		int newlyVisibleLines = Math.max(1, foregroundPageLines - backgroundPageLines);
		int index = 0;
		for (GuiMessage.Line line : lines) {
			float rank = index < backgroundPageLines
					? 0.0F
					: Math.min(1.0F, (index - backgroundPageLines) / (float)newlyVisibleLines);
			result.put(line, rank * 0.55F);
			index++;
		}
		return result;
	}

	/**
	 * Example: progress 0.6 with delay 0.275 gives 0.325 / 0.725, about 0.45. Delays peak at 0.55,
	 * so the divisor stays at least 0.45.
	 */
	private static float delayedProgress(float progress, float delay) {
		if (delay <= 0.0F) {
			return clamp01(progress);
		}
		// A delayed line fades in over the remaining span after its delay.
		return clamp01((progress - delay) / (1.0F - delay));
	}

	private static void advance(Spring spring, float target) {
		advance(spring, target, System.nanoTime());
	}

	private static void advance(Spring spring, float target, float speedScale) {
		advance(spring, target, System.nanoTime(), speedScale);
	}

	private static void advance(Spring spring, float target, long now) {
		advance(spring, target, now, 1.0F);
	}

	private static void advance(Spring spring, float target, long now, float speedScale) {
		long elapsedNanos = now - spring.lastFrameNanos;
		spring.lastFrameNanos = now;
		// A zero or negative interval, such as a second call with the same timestamp, leaves the
		// spring as it is.
		if (elapsedNanos <= 0L) {
			return;
		}
		// Cap stalled frames so a long pause cannot fling the spring in one step.
		float remaining = (float)Math.min(elapsedNanos / 1_000_000_000.0, 0.05)
				* BlockMotionConfig.animationSpeed()
				* BlockMotionConfig.chatAnimationSpeed()
				* speedScale;
		while (remaining > 0.0F) {
			float step = Math.min(remaining, MAX_SPRING_STEP);
			remaining -= step;
			float before = target - spring.position;
			// Semi-implicit Euler: velocity is updated first, then position moves by the new
			// velocity.
			spring.velocity += (SPRING_STIFFNESS * (target - spring.position)
					- (SPRING_DAMPING * spring.velocity)) * step;
			spring.position += spring.velocity * step;
			float after = target - spring.position;
			// Crossing the target snaps the spring onto it with zero velocity, so it never
			// overshoots; the before != 0 check leaves a spring already at its target alone.
			if (before != 0.0F && Math.signum(before) != Math.signum(after)) {
				spring.position = target;
				spring.velocity = 0.0F;
			}
		}
	}

	private static float clamp01(float value) {
		return Math.max(0.0F, Math.min(1.0F, value));
	}

	public record InputVisual(float y, float opacity) {
		/**
		 * NONE means no offset and full opacity.
		 */
		private static final InputVisual NONE = new InputVisual(0.0F, 1.0F);
	}

	public record ClosingInputVisual(float offset, float opacity) {
	}

	public record LineVisual(float x, float y, float opacity) {
		private static final LineVisual NONE = new LineVisual(0.0F, 0.0F, 1.0F);
	}

	public record BackgroundVisual(
			float x,
			float y,
			float opacity,
			float clipTop,
			float clipBottom) {
		private static final BackgroundVisual NONE = new BackgroundVisual(
				0.0F,
				0.0F,
				1.0F,
				Float.NEGATIVE_INFINITY,
				Float.POSITIVE_INFINITY);
	}

	public record BackgroundTransform(
			float x,
			float sourceTop,
			float sourceBottom,
			float targetTop,
			float targetBottom) {
	}

	/**
	 * A unit-mass spring whose position is animation progress (0 to 1) or an offset in lines;
	 * lastFrameNanos is the time already integrated. opening() starts at 0.
	 */
	private static final class Spring {
		private float position;
		private float velocity;
		private long lastFrameNanos;

		private static Spring opening() {
			return opening(System.nanoTime());
		}

		private static Spring opening(long now) {
			Spring spring = new Spring();
			spring.lastFrameNanos = now;
			return spring;
		}

		private static Spring settled(float position) {
			return settled(position, System.nanoTime());
		}

		private static Spring settled(float position, long now) {
			Spring spring = new Spring();
			spring.position = position;
			spring.lastFrameNanos = now;
			return spring;
		}

		private boolean settledAt(float target) {
			// Both thresholds must hold, so a spring passing through its target at speed is not
			// treated as finished.
			return Math.abs(target - position) < 0.002F && Math.abs(velocity) < 0.02F;
		}
	}

	private static final class MinecraftHolder {
		private static Screen currentScreen() {
			return Minecraft.getInstance().gui.screen();
		}
	}
}
