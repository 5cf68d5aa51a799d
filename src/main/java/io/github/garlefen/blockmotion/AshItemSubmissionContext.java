/*
 * Keeps a per-thread stack of ash poses so item renders nested inside an entity render can find
 * the pose to apply. Each begin pushes one entry and must be paired with end; the ThreadLocal is
 * dropped once the stack empties.
 */
package io.github.garlefen.blockmotion;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.jspecify.annotations.Nullable;

/**
 * Per-thread stack of ash poses for item renders submitted while an entity is rendered. A nested
 * submission without its own pose inherits the current one.
 */
public final class AshItemSubmissionContext {
    private static final ThreadLocal<Deque<Entry>> STACK =
            ThreadLocal.withInitial(ArrayDeque::new);

    private AshItemSubmissionContext() {
    }

    public static void begin(ItemStackRenderState itemState) {
        // Reads the pose the item render state carries; when there is none, the enclosing pose is
        // used.
        EntityLifecycleAnimations.AshPose pose = ((FabricRenderState) itemState).getData(
                EntityLifecycleAnimations.ASH_POSE);
        begin(pose);
    }

    public static void begin(EntityLifecycleAnimations.@Nullable AshPose pose) {
        if (pose == null) {
            pose = current();
        }
        // A null entry is pushed too when nothing encloses it, so the matching end still pops
        // exactly one entry.
        STACK.get().push(new Entry(pose));
    }

    public static void end() {
        Deque<Entry> stack = STACK.get();
        if (!stack.isEmpty()) {
            stack.pop();
        }
        if (stack.isEmpty()) {
            STACK.remove();
        }
    }

    public static EntityLifecycleAnimations.@Nullable AshPose current() {
        Entry entry = STACK.get().peek();
        return entry == null ? null : entry.pose;
    }

    private record Entry(EntityLifecycleAnimations.@Nullable AshPose pose) {
    }
}
