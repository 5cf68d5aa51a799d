/*
 * Smooths wheel scrolling of scroll areas by keeping, for each area, an eased transition from the
 * shown position to the new target. While an area renders or handles the pointer, its scroll
 * amount is briefly swapped to the eased value and then restored, so other code only ever sees the
 * real target. Every begin call that returns true must be followed by the matching end call on the
 * same thread before another begin, because the swap has only one per-thread slot. Areas are held
 * weakly, so an area that is collected drops its transition.
 */
package io.github.garlefen.blockmotion;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.components.AbstractScrollArea;

public final class GuiScrollAnimations {
    private static final double BASE_DURATION_SECONDS = 0.10D;

    /**
     * Weak keys let an area that is no longer used be collected along with its transition.
     */
    private static final Map<AbstractScrollArea, ScrollTransition> TRANSITIONS = new WeakHashMap<>();
    /**
     * Holds one swap per thread, with the real target to restore and the eased value that was
     * shown.
     */
    private static final ThreadLocal<RenderSwap> ACTIVE_SWAP = new ThreadLocal<>();

    private GuiScrollAnimations() {
    }

    /**
     * Starts a new transition from where the area currently appears, not from the old target, so a
     * second wheel tick mid-animation continues without a jump.
     */
    public static void wheelScrolled(AbstractScrollArea area, double previousTarget, double newTarget) {
        if (!enabled() || Math.abs(newTarget - previousTarget) < 1.0E-6D) {
            return;
        }
        long now = System.nanoTime();
        ScrollTransition current = TRANSITIONS.get(area);
        double visualStart = current == null ? previousTarget : current.valueAt(now);
        TRANSITIONS.put(area, new ScrollTransition(visualStart, newTarget, now));
    }

    /** Returns whether the captured value must be restored after extraction. */
    public static boolean beginRender(AbstractScrollArea area) {
        if (!enabled()) {
            TRANSITIONS.remove(area);
            return false;
        }
        ScrollTransition transition = TRANSITIONS.get(area);
        if (transition == null) {
            return false;
        }
        double vanillaTarget = area.scrollAmount();
        // If the area's real value no longer matches this transition's target, the scroll was
        // changed some other way, so the animation is dropped.
        if (Math.abs(vanillaTarget - transition.target) > 1.0E-6D) {
            TRANSITIONS.remove(area);
            return false;
        }
        long now = System.nanoTime();
        if (transition.completeAt(now)) {
            TRANSITIONS.remove(area);
            return false;
        }

        // The eased value is clamped to the area's scroll range before it is shown.
        double visual = Math.max(0.0D, Math.min(area.maxScrollAmount(), transition.valueAt(now)));
        ACTIVE_SWAP.set(new RenderSwap(area, vanillaTarget, visual));
        area.setScrollAmount(visual);
        return true;
    }

    public static void endRender(AbstractScrollArea area, boolean active) {
        if (!active) {
            return;
        }
        RenderSwap swap = ACTIVE_SWAP.get();
        ACTIVE_SWAP.remove();
        if (swap != null && swap.area == area) {
            area.setScrollAmount(swap.vanillaTarget);
        }
    }

    public static boolean beginPointerInteraction(AbstractScrollArea area) {
        return beginRender(area);
    }

    public static void endPointerInteraction(AbstractScrollArea area, boolean active) {
        if (!active) {
            return;
        }
        RenderSwap swap = ACTIVE_SWAP.get();
        ACTIVE_SWAP.remove();
        if (swap == null || swap.area != area) {
            return;
        }

        double interactionResult = area.scrollAmount();
        // If the pointer handling left the shown value unchanged, the real target is put back and
        // the animation carries on.
        if (Math.abs(interactionResult - swap.visual) > 1.0E-6D) {
            // A scrollbar click/drag is committed immediately and becomes the new target.
            TRANSITIONS.remove(area);
            area.setScrollAmount(interactionResult);
        } else {
            area.setScrollAmount(swap.vanillaTarget);
        }
    }

    private static boolean enabled() {
        return BlockMotionConfig.screenTransitions();
    }

    private record RenderSwap(AbstractScrollArea area, double vanillaTarget, double visual) {
    }

    private static final class ScrollTransition {
        private final double start;
        private final double target;
        private final long startNanos;

        private ScrollTransition(double start, double target, long startNanos) {
            this.start = start;
            this.target = target;
            this.startNanos = startNanos;
        }

        /**
         * Ease-out cubic. With both speeds at 1, 50 ms gives progress 0.5 and eased value 1 - 0.5³
         * = 0.875 of the way.
         */
        private double valueAt(long now) {
            double progress = progressAt(now);
            double remaining = 1.0D - progress;
            double eased = 1.0D - remaining * remaining * remaining;
            return start + (target - start) * eased;
        }

        private boolean completeAt(long now) {
            return progressAt(now) >= 1.0D;
        }

        private double progressAt(long now) {
            double speed = BlockMotionConfig.animationSpeed() * BlockMotionConfig.screenTransitionSpeed();
            // Negative elapsed time counts as zero, and progress is capped at 1, so the transition
            // holds at its target once done.
            double elapsedSeconds = Math.max(0L, now - startNanos) / 1_000_000_000.0D;
            return Math.min(1.0D, elapsedSeconds * speed / BASE_DURATION_SECONDS);
        }
    }
}
