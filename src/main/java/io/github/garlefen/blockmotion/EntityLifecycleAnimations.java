/*
 * Keeps dying entities visible on the client after removal while they dissolve into ash.
 * entityRemoved snapshots a killed entity's render state, bounds, facing, seed and start time into
 * a queue. Each frame, submitDisappearing turns elapsed time into progress, attaches an AshPose to
 * the saved state, submits it through the entity render dispatcher and drops finished animations.
 * The queue and active level are static state: it is emptied on a level change, when there is no
 * level, or when the config disables the feature.
 */
package io.github.garlefen.blockmotion;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Keeps rendering entities removed by death on the client while they dissolve into ash. */
public final class EntityLifecycleAnimations {
    private static final double BASE_DISSOLVE_SECONDS = 1.0;
    /**
     * Progress at which an animation is dropped; every cell in the dissolve consumer has already
     * vanished by progress 0.93.
     */
    private static final float FINISHED_PROGRESS = 0.999F;

    public static final RenderStateDataKey<AshPose> ASH_POSE =
            RenderStateDataKey.create(() -> "blockmotion_entity_ash_pose");

    /**
     * Animations in start order; only submitDisappearing removes single finished ones, while level
     * changes and a disabled config remove all of them.
     */
    private static final Deque<DisappearingEntity> DISAPPEARING = new ArrayDeque<>();
    private static ClientLevel activeLevel;

    private EntityLifecycleAnimations() {
    }

    public static void entityRemoved(Entity entity, Entity.RemovalReason reason) {
        if (!(entity.level() instanceof ClientLevel level)) {
            return;
        }
        // Runs before the config check so that a level change still empties the queue.
        useLevel(level);
        if (!BlockMotionConfig.entityLifecycleAnimations() || !isDeathRemoval(entity, reason)) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        try {
            float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
            // The render state is captured once at removal and reused every frame, so the ash
            // keeps the pose and position of that moment.
            EntityRenderState renderState = minecraft.getEntityRenderDispatcher().extractEntity(entity, partialTick);
            AABB bounds = entity.getBoundingBox();
            float bodyYaw = entity instanceof LivingEntity living
                    ? living.getPreciseBodyRotation(partialTick)
                    : entity.getYRot();
            float bodyYawRadians = bodyYaw * Mth.DEG_TO_RAD;
            // UUID halves and the position bits are combined, so the same entity removed at
            // another spot breaks apart differently.
            long seed = entity.getUUID().getMostSignificantBits()
                    ^ Long.rotateLeft(entity.getUUID().getLeastSignificantBits(), 29)
                    ^ Double.doubleToLongBits(entity.getX())
                    ^ Long.rotateLeft(Double.doubleToLongBits(entity.getY()), 17)
                    ^ Long.rotateLeft(Double.doubleToLongBits(entity.getZ()), 41);
            // (-sin yaw, cos yaw) is the horizontal facing direction: yaw 0 gives (0, 1) and yaw
            // 90° gives (-1, 0).
            DISAPPEARING.addLast(new DisappearingEntity(renderState, bounds, seed,
                    -Mth.sin(bodyYawRadians), Mth.cos(bodyYawRadians), System.nanoTime()));
        } catch (RuntimeException ignored) {
            // An entity whose render state cannot be extracted is removed without the animation.
        }
    }

    private static boolean isDeathRemoval(Entity entity, Entity.RemovalReason reason) {
        // True for removal reason KILLED, or for a living entity whose own state says it is dead
        // or dying.
        return reason == Entity.RemovalReason.KILLED
                || entity instanceof LivingEntity living && living.isDeadOrDying();
    }

    public static void submitDisappearing(LevelRenderContext context) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) {
            clear();
            return;
        }
        useLevel(level);
        if (!BlockMotionConfig.entityLifecycleAnimations()) {
            DISAPPEARING.clear();
            return;
        }

        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        Vec3 camera = context.levelState().cameraRenderState.pos;
        PoseStack poseStack = context.poseStack();
        long now = System.nanoTime();
        Iterator<DisappearingEntity> iterator = DISAPPEARING.iterator();
        while (iterator.hasNext()) {
            DisappearingEntity animation = iterator.next();
            float progress = dissolveProgress(animation.startedNanos(), now);
            if (progress >= FINISHED_PROGRESS) {
                // Removing through the iterator keeps the loop valid.
                iterator.remove();
                continue;
            }

            EntityRenderState state = animation.renderState();
            ((FabricRenderState) state).setData(ASH_POSE, new AshPose(progress, animation.seed(),
                    (float) (animation.bounds().getCenter().x - camera.x),
                    (float) (animation.bounds().getCenter().z - camera.z),
                    animation.frontX(), animation.frontZ(),
                    Math.max(0.001F, (float) (Math.abs(animation.frontX()) * animation.bounds().getXsize() * 0.5
                            + Math.abs(animation.frontZ()) * animation.bounds().getZsize() * 0.5))));
            dispatcher.submit(state, context.levelState().cameraRenderState,
                    state.x - camera.x, state.y - camera.y, state.z - camera.z,
                    poseStack, context.submitNodeCollector());
        }
    }

    public static void tick(Minecraft minecraft) {
        if (minecraft.level == null) {
            clear();
            return;
        }
        useLevel(minecraft.level);
        if (!BlockMotionConfig.entityLifecycleAnimations()) {
            DISAPPEARING.clear();
        }
    }

    private static float dissolveProgress(long startedNanos, long now) {
        // Seconds since the start, never negative, times both speed settings; at a combined speed
        // of 2, 0.25 s gives progress 0.5.
        double elapsed = Math.max(0, now - startedNanos) / 1_000_000_000.0;
        double speed = BlockMotionConfig.animationSpeed() * BlockMotionConfig.entityLifecycleSpeed();
        return Mth.clamp((float) (elapsed * speed / BASE_DISSOLVE_SECONDS), 0.0F, 1.0F);
    }

    private static void useLevel(ClientLevel level) {
        // A new level instance discards the animations queued for the previous one.
        if (activeLevel == level) {
            return;
        }
        activeLevel = level;
        DISAPPEARING.clear();
    }

    private static void clear() {
        activeLevel = null;
        DISAPPEARING.clear();
    }

    public record AshPose(float progress, long seed, float centerX, float centerZ,
                          float frontX, float frontZ, float halfDepth) {
    }

    private record DisappearingEntity(EntityRenderState renderState, AABB bounds, long seed,
                                      float frontX, float frontZ, long startedNanos) {
    }
}
