package io.github.garlefen.blockmotion;

import org.jspecify.annotations.Nullable;

/** Holds an ash pose attached to an object at runtime. */
public interface AshPoseCarrier {
    /**
     * Null means no ash pose is attached.
     */
    EntityLifecycleAnimations.@Nullable AshPose blockmotion$getAshPose();

    void blockmotion$setAshPose(EntityLifecycleAnimations.@Nullable AshPose pose);
}
