/*
 * Draws an animated crosshair that morphs between a resting plus and one of five action shapes,
 * chosen each frame from what the player targets and holds. render first classifies the frame with
 * getActionState. update then moves one critically damped spring per action shape toward 1 for the
 * chosen shape and toward 0 for the rest. drawActionShape blends the matching paths of every shape
 * by those spring values. The spring state lives in static fields shared by every call, so render
 * is meant to run once per frame, and reset returns everything to the first-frame state.
 */
package io.github.garlefen.blockmotion;

import io.github.garlefen.blockmotion.mixin.accessor.BlockItemAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.component.AttackRange;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.joml.Matrix3x2f;

public final class DynamicCrosshair {
    /**
     * Spring rate per second before the two configured speed multipliers are applied; a larger
     * value settles faster.
     */
    private static final double RESPONSE = 24.0D;
    /**
     * A frame gap longer than half a second skips the animation and jumps straight to the target
     * shape.
     */
    private static final long RESET_NANOS = 500_000_000L;
    /**
     * One spring slot for each ActionState except NONE, indexed by shapeIndex.
     */
    private static final int SHAPE_COUNT = 5;

    /**
     * Each shape is four three-point paths (a, b, c) in pixels from the crosshair center, one per
     * side, and the same index is blended across all shapes; rest is a plus whose arms run from
     * 4.5 to 0.5 pixels out.
     */
    private static final PathPose[] REST_SHAPE = {
        path(0.0F, -4.5F, 0.0F, -2.5F, 0.0F, -0.5F),
        path(0.5F, 0.0F, 2.5F, 0.0F, 4.5F, 0.0F),
        path(0.0F, 4.5F, 0.0F, 2.5F, 0.0F, 0.5F),
        path(-0.5F, 0.0F, -2.5F, 0.0F, -4.5F, 0.0F)
    };
    /**
     * Mining is a square outline: each side spans -2 to 2 at a distance of 4 from the center.
     */
    private static final PathPose[] MINING_SHAPE = {
        path(-2.0F, -4.0F, 0.0F, -4.0F, 2.0F, -4.0F),
        path(4.0F, -2.0F, 4.0F, 0.0F, 4.0F, 2.0F),
        path(2.0F, 4.0F, 0.0F, 4.0F, -2.0F, 4.0F),
        path(-4.0F, 2.0F, -4.0F, 0.0F, -4.0F, -2.0F)
    };
    /**
     * Combat is the rest plus turned 45 degrees into an X; for example, the top arm end (0, -4.5)
     * becomes about (3.18, -3.18).
     */
    private static final PathPose[] COMBAT_SHAPE = {
        rotate45(REST_SHAPE[0]),
        rotate45(REST_SHAPE[1]),
        rotate45(REST_SHAPE[2]),
        rotate45(REST_SHAPE[3])
    };
    /**
     * Placement is four brackets, each bending through one corner of the square at (±4, ±4).
     */
    private static final PathPose[] PLACEMENT_SHAPE = {
        path(-4.0F, -2.0F, -4.0F, -4.0F, -2.0F, -4.0F),
        path(2.0F, -4.0F, 4.0F, -4.0F, 4.0F, -2.0F),
        path(4.0F, 2.0F, 4.0F, 4.0F, 2.0F, 4.0F),
        path(-2.0F, 4.0F, -4.0F, 4.0F, -4.0F, 2.0F)
    };
    /**
     * Aiming is the rest plus with every arm point pushed 2 pixels further out.
     */
    private static final PathPose[] AIMING_SHAPE = {
        path(0.0F, -6.5F, 0.0F, -4.5F, 0.0F, -2.5F),
        path(2.5F, 0.0F, 4.5F, 0.0F, 6.5F, 0.0F),
        path(0.0F, 6.5F, 0.0F, 4.5F, 0.0F, 2.5F),
        path(-2.5F, 0.0F, -4.5F, 0.0F, -6.5F, 0.0F)
    };
    /**
     * Interaction is a diamond in which each path ends exactly where the next one begins, so
     * drawInteractionSeams can join them.
     */
    private static final PathPose[] INTERACTION_SHAPE = {
        path(-2.0F, -2.0F, 0.0F, -4.0F, 2.0F, -2.0F),
        path(2.0F, -2.0F, 4.0F, 0.0F, 2.0F, 2.0F),
        path(2.0F, 2.0F, 0.0F, 4.0F, -2.0F, 2.0F),
        path(-2.0F, 2.0F, -4.0F, 0.0F, -2.0F, -2.0F)
    };

    /**
     * Current blend weight of each action shape, snapped to exactly 0 or 1 once it settles.
     */
    private static final double[] shapeProgress = new double[SHAPE_COUNT];
    private static final double[] shapeVelocity = new double[SHAPE_COUNT];
    /**
     * Time of the previous update, used to measure the frame gap.
     */
    private static long frameNanos;
    /**
     * False until the first update after class load or reset; that update only records the time
     * and the state.
     */
    private static boolean initialized;
    /**
     * Action state from the previous update; when the state changes, every spring velocity is
     * cleared.
     */
    private static ActionState lastState = ActionState.NONE;

    private DynamicCrosshair() {
    }

    /**
     * Clears all springs so the next render starts fresh, with the current state shown at once.
     */
    public static void reset() {
        for (int i = 0; i < SHAPE_COUNT; i++) {
            shapeProgress[i] = 0.0D;
            shapeVelocity[i] = 0.0D;
        }
        frameNanos = 0L;
        initialized = false;
        lastState = ActionState.NONE;
    }

    public static void render(
        GuiGraphicsExtractor graphics,
        Minecraft minecraft,
        int x,
        int y,
        int width,
        int height
    ) {
        ActionState state = getActionState(minecraft);
        update(state);
        // The shape is centered on the integer midpoint of the box; for a 15 by 15 box that is x +
        // 7, y + 7.
        if (width == 15 && height == 15) {
            drawActionShape(graphics, x + 7, y + 7);
        } else {
            drawActionShape(graphics, x + width / 2, y + height / 2);
        }
    }

    /**
     * Checks are ordered by priority: aiming, then busy hands, then interaction, combat, mining
     * and placement. The first match wins, so an entity that can be both interacted with and
     * attacked shows INTERACTION.
     */
    private static ActionState getActionState(Minecraft minecraft) {
        if (minecraft.player == null || minecraft.level == null
            || minecraft.gameMode == null || minecraft.gameMode.isSpectator()) {
            return ActionState.NONE;
        }
        if (isAiming(minecraft)) {
            return ActionState.AIMING;
        }
        // Busy hands hide every other action, but aiming is tested first, so a drawn bow still
        // shows.
        if (minecraft.player.isHandsBusy()) {
            return ActionState.NONE;
        }
        if (isInteractionTarget(minecraft)) {
            return ActionState.INTERACTION;
        }
        if (isAttackTarget(minecraft)) {
            return ActionState.COMBAT;
        }
        if (isEfficientMiningTarget(minecraft)) {
            return ActionState.MINING;
        }
        if (isPlacementTarget(minecraft)) {
            return ActionState.PLACEMENT;
        }
        return ActionState.NONE;
    }

    /**
     * Aiming holds only while an item is being used and its use animation is a bow, crossbow,
     * trident or spear.
     */
    private static boolean isAiming(Minecraft minecraft) {
        if (!minecraft.player.isUsingItem()) {
            return false;
        }
        ItemUseAnimation animation = minecraft.player.getUseItem().getUseAnimation();
        return animation == ItemUseAnimation.BOW
            || animation == ItemUseAnimation.CROSSBOW
            || animation == ItemUseAnimation.TRIDENT
            || animation == ItemUseAnimation.SPEAR;
    }

    private static boolean isAttackTarget(Minecraft minecraft) {
        if (!(minecraft.hitResult instanceof EntityHitResult hit)) {
            return false;
        }
        ItemStack stack = minecraft.player.getMainHandItem();
        // The main-hand item must be enabled for this world's feature set, and the player must be
        // able to attack with it.
        if (!stack.isItemEnabled(minecraft.level.enabledFeatures())
            || minecraft.player.cannotAttackWithItem(stack, 0)) {
            return false;
        }
        // An item without an attack range component skips the range check and relies on the hit
        // result alone.
        AttackRange range = stack.get(DataComponents.ATTACK_RANGE);
        if (range != null && !range.isInRange(minecraft.player, hit.getLocation())) {
            return false;
        }
        Entity entity = hit.getEntity();
        return entity.isAttackable() && !entity.skipAttackInteraction(minecraft.player);
    }

    private static boolean isInteractionTarget(Minecraft minecraft) {
        // An entity counts only if it can interact with the level, is within reach, and passes
        // VanillaInteractionPredicates.
        if (minecraft.hitResult instanceof EntityHitResult hit) {
            Entity entity = hit.getEntity();
            return entity.canInteractWithLevel()
                && minecraft.player.isWithinEntityInteractionRange(entity, 0.0D)
                && VanillaInteractionPredicates.canInteract(minecraft, hit);
        }
        if (minecraft.hitResult instanceof BlockHitResult blockHit
            && blockHit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = blockHit.getBlockPos();
            if (!minecraft.level.getWorldBorder().isWithinBounds(pos)
                || !minecraft.player.isWithinBlockInteractionRange(pos, 0.0D)) {
                return false;
            }
            boolean hasHeldItem = !minecraft.player.getMainHandItem().isEmpty()
                || !minecraft.player.getOffhandItem().isEmpty();
            // While secondary use is active and either hand holds something, block interaction is
            // not shown.
            if (minecraft.player.isSecondaryUseActive() && hasHeldItem) {
                return false;
            }
            BlockState state = minecraft.level.getBlockState(pos);
            return state.getBlock().isEnabled(minecraft.level.enabledFeatures())
                && VanillaInteractionPredicates.canInteract(minecraft, blockHit);
        }
        return false;
    }

    /**
     * True only when the held item has a tool component, may break the block, yields its drops,
     * and mines it faster than the tool's default speed.
     */
    private static boolean isEfficientMiningTarget(Minecraft minecraft) {
        if (!(minecraft.hitResult instanceof BlockHitResult hit)
            || hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        BlockPos pos = hit.getBlockPos();
        if (!minecraft.level.getWorldBorder().isWithinBounds(pos)
            || !minecraft.player.isWithinBlockInteractionRange(pos, 0.0D)
            || minecraft.player.blockActionRestricted(minecraft.level, pos, minecraft.gameMode.getPlayerMode())) {
            return false;
        }
        BlockState state = minecraft.level.getBlockState(pos);
        // Air can't be mined, and a negative destroy speed marks an unbreakable block.
        if (state.isAir() || state.getDestroySpeed(minecraft.level, pos) < 0.0F) {
            return false;
        }
        ItemStack stack = minecraft.player.getMainHandItem();
        Tool tool = stack.get(DataComponents.TOOL);
        return !stack.isEmpty() && tool != null
            && stack.canDestroyBlock(state, minecraft.level, pos, minecraft.player)
            && minecraft.player.hasCorrectToolForDrops(state)
            && tool.getMiningSpeed(state) > tool.defaultMiningSpeed();
    }

    private static boolean isPlacementTarget(Minecraft minecraft) {
        if (!(minecraft.hitResult instanceof BlockHitResult hit)
            || hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        if (!minecraft.level.getWorldBorder().isWithinBounds(hit.getBlockPos())
            || !minecraft.player.isWithinBlockInteractionRange(hit.getBlockPos(), 0.0D)) {
            return false;
        }
        // Placement counts if either hand could place; the main hand is tried first.
        return canPlaceWithHand(minecraft, hit, InteractionHand.MAIN_HAND)
            || canPlaceWithHand(minecraft, hit, InteractionHand.OFF_HAND);
    }

    private static boolean canPlaceWithHand(Minecraft minecraft, BlockHitResult hit, InteractionHand hand) {
        ItemStack stack = minecraft.player.getItemInHand(hand);
        // Because && binds tighter than ||, the adventure-mode placement check applies only when
        // the player lacks the mayBuild ability.
        if (!(stack.getItem() instanceof BlockItem blockItem)
            || minecraft.player.getCooldowns().isOnCooldown(stack)
            || !blockItem.getBlock().isEnabled(minecraft.level.enabledFeatures())
            || !minecraft.player.getAbilities().mayBuild
                && !stack.canPlaceOnBlockInAdventureMode(new BlockInWorld(minecraft.level, hit.getBlockPos(), false))) {
            return false;
        }
        BlockPlaceContext context = new BlockPlaceContext(minecraft.player, hand, stack, hit);
        // canPlace tests the clicked spot before the item adjusts the placement context.
        if (!context.canPlace()) {
            return false;
        }
        BlockItemAccessor accessor = (BlockItemAccessor) blockItem;
        // The item may redirect or refuse the placement context. A null context, a redirected
        // position outside the world border, or a null placement state all mean nothing would be
        // placed.
        BlockPlaceContext updatedContext = accessor.blockmotion$updatePlacementContext(context);
        return updatedContext != null
            && minecraft.level.getWorldBorder().isWithinBounds(updatedContext.getClickedPos())
            && accessor.blockmotion$getPlacementState(updatedContext) != null;
    }

    /**
     * Moves each spring forward by the time since the last call, using the exact critically damped
     * solution, so the result does not depend on how the frame time is split.
     */
    private static void update(ActionState state) {
        long now = System.nanoTime();
        // The first call has no previous time to measure a gap from, so it only records time and
        // state, and the springs start from their current values.
        if (!initialized) {
            initialized = true;
            lastState = state;
            frameNanos = now;
            return;
        }

        long elapsedNanos = now - frameNanos;
        frameNanos = now;
        // A zero or negative gap would step backward in time, so that frame leaves the springs
        // unchanged.
        if (elapsedNanos <= 0L) {
            return;
        }
        if (elapsedNanos > RESET_NANOS) {
            setImmediately(state);
            lastState = state;
            return;
        }
        // Clearing velocities on a state change keeps a shape that was still moving from carrying
        // momentum into the new target.
        if (state != lastState) {
            for (int i = 0; i < SHAPE_COUNT; i++) {
                shapeVelocity[i] = 0.0D;
            }
            lastState = state;
        }

        // The step is capped at 50 ms, so a slow frame between 50 and 500 ms moves the springs no
        // further than a 50 ms frame.
        double elapsedSeconds = Math.min(elapsedNanos / 1_000_000_000.0D, 0.05D);
        double omega = RESPONSE * BlockMotionConfig.animationSpeed() * BlockMotionConfig.dynamicCrosshairSpeed();
        for (int i = 0; i < SHAPE_COUNT; i++) {
            double goal = state.shapeIndex() == i ? 1.0D : 0.0D;
            double displacement = shapeProgress[i] - goal;
            // With d the displacement and v the velocity, position is goal + (d + (v +
            // ωd)t)e^(-ωt). Example with both speeds at 1 (ω = 24), start 0, goal 1, t = 0.016: d
            // = -1, c = -24, decay ≈ 0.681, so progress becomes about 0.058 and velocity about
            // 6.28.
            double coefficient = shapeVelocity[i] + omega * displacement;
            double decay = Math.exp(-omega * elapsedSeconds);
            double previous = shapeProgress[i];
            shapeProgress[i] = goal + (displacement + coefficient * elapsedSeconds) * decay;
            shapeVelocity[i] = (shapeVelocity[i] - omega * coefficient * elapsedSeconds) * decay;
            // A spring snaps to rest when it reaches or crosses its goal, or comes within 0.0005.
            // A spring already at its goal also gives a product of 0 and stays exactly there.
            if ((goal - previous) * (goal - shapeProgress[i]) <= 0.0D
                || Math.abs(goal - shapeProgress[i]) < 0.0005D) {
                shapeProgress[i] = goal;
                shapeVelocity[i] = 0.0D;
            }
        }
    }

    /**
     * Used after a long frame gap: the target shape gets weight 1 and every other shape gets 0,
     * with no motion left.
     */
    private static void setImmediately(ActionState state) {
        for (int i = 0; i < SHAPE_COUNT; i++) {
            shapeProgress[i] = state.shapeIndex() == i ? 1.0D : 0.0D;
            shapeVelocity[i] = 0.0D;
        }
    }

    /**
     * Weights are normalized by total. Total is never below 1, because rest is at least 1 minus
     * the action sum. Example: mining 0.7 and combat 0.6 give rest 0 and total 1.3, so each weight
     * is divided by 1.3.
     */
    private static void drawActionShape(GuiGraphicsExtractor graphics, int centerX, int centerY) {
        float mining = (float) shapeProgress[ActionState.MINING.shapeIndex()];
        float combat = (float) shapeProgress[ActionState.COMBAT.shapeIndex()];
        float placement = (float) shapeProgress[ActionState.PLACEMENT.shapeIndex()];
        float aiming = (float) shapeProgress[ActionState.AIMING.shapeIndex()];
        float interaction = (float) shapeProgress[ActionState.INTERACTION.shapeIndex()];
        float actionWeight = mining + combat + placement + aiming + interaction;
        float rest = Math.max(0.0F, 1.0F - actionWeight);
        float total = rest + actionWeight;
        // The half-pixel offset puts the shape's origin at the middle of the center pixel, not on
        // its corner.
        float centerPixelX = centerX + 0.5F;
        float centerPixelY = centerY + 0.5F;
        // The blended paths are kept so the seam pass can measure the gaps between neighboring
        // paths.
        PathPose[] paths = new PathPose[REST_SHAPE.length];
        for (int i = 0; i < REST_SHAPE.length; i++) {
            PathPose path = blendPath(i, rest, mining, combat, placement, aiming, interaction, total);
            paths[i] = path;
            graphics.guiRenderState.addGuiElement(new InvertedPathRenderState(
                new Matrix3x2f(graphics.pose()),
                centerPixelX + path.ax(), centerPixelY + path.ay(),
                centerPixelX + path.bx(), centerPixelY + path.by(),
                centerPixelX + path.cx(), centerPixelY + path.cy(),
                null
            ));
        }
        drawInteractionSeams(graphics, centerPixelX, centerPixelY, paths, interaction);
        // The center square turns with the combat weight, so it reaches a diamond together with
        // the X.
        drawCenterPixel(graphics, centerPixelX, centerPixelY, combat);
    }

    private static void drawInteractionSeams(
        GuiGraphicsExtractor graphics,
        float centerX,
        float centerY,
        PathPose[] paths,
        float interaction
    ) {
        // Seams are drawn only while the interaction shape has weight, and only once every
        // end-to-start gap, including the wrap from the last path to the first, is at most one
        // pixel.
        if (interaction <= 0.0F) {
            return;
        }
        float largestGap = 0.0F;
        for (int i = 0; i < paths.length; i++) {
            PathPose current = paths[i];
            PathPose next = paths[(i + 1) % paths.length];
            largestGap = Math.max(largestGap, distance(current.cx(), current.cy(), next.ax(), next.ay()));
        }
        if (largestGap > 1.0F) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            PathPose current = paths[i];
            PathPose next = paths[(i + 1) % paths.length];
            drawSeam(graphics, centerX, centerY, current, next);
        }
    }

    /**
     * Draws a one-pixel-wide quad from the end of the current path to the start of the next, so
     * the diamond outline has no hole at its corners.
     */
    private static void drawSeam(
        GuiGraphicsExtractor graphics,
        float centerX,
        float centerY,
        PathPose current,
        PathPose next
    ) {
        float currentLength = distance(current.bx(), current.by(), current.cx(), current.cy());
        float nextLength = distance(next.ax(), next.ay(), next.bx(), next.by());
        // A segment of near-zero length has no direction, and dividing by its length would blow up
        // its normal.
        if (currentLength < 0.0001F || nextLength < 0.0001F) {
            return;
        }
        // Each normal is the segment direction turned 90 degrees and scaled to 0.5. For example,
        // the segment (0, -4) to (2, -2) has length about 2.83 and normal about (-0.354, 0.354).
        float currentNormalX = -(current.cy() - current.by()) / currentLength * 0.5F;
        float currentNormalY = (current.cx() - current.bx()) / currentLength * 0.5F;
        float nextNormalX = -(next.by() - next.ay()) / nextLength * 0.5F;
        float nextNormalY = (next.bx() - next.ax()) / nextLength * 0.5F;
        // If the two normals point to opposite sides, the next one is flipped so that the quad's
        // corners do not cross into a bow tie.
        if (currentNormalX * nextNormalX + currentNormalY * nextNormalY < 0.0F) {
            nextNormalX = -nextNormalX;
            nextNormalY = -nextNormalY;
        }
        graphics.guiRenderState.addGuiElement(new InvertedQuadRenderState(
            new Matrix3x2f(graphics.pose()),
            centerX + current.cx() - currentNormalX, centerY + current.cy() - currentNormalY,
            centerX + current.cx() + currentNormalX, centerY + current.cy() + currentNormalY,
            centerX + next.ax() + nextNormalX, centerY + next.ay() + nextNormalY,
            centerX + next.ax() - nextNormalX, centerY + next.ay() - nextNormalY,
            null
        ));
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        float x = x1 - x0;
        float y = y1 - y0;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Blends the path at one index across all six shapes, one coordinate at a time.
     */
    private static PathPose blendPath(
        int index,
        float rest,
        float mining,
        float combat,
        float placement,
        float aiming,
        float interaction,
        float total
    ) {
        PathPose base = REST_SHAPE[index];
        PathPose mine = MINING_SHAPE[index];
        PathPose fight = COMBAT_SHAPE[index];
        PathPose place = PLACEMENT_SHAPE[index];
        PathPose aim = AIMING_SHAPE[index];
        PathPose interact = INTERACTION_SHAPE[index];
        return path(
            blend(base.ax(), mine.ax(), fight.ax(), place.ax(), aim.ax(), interact.ax(), rest, mining, combat, placement, aiming, interaction, total),
            blend(base.ay(), mine.ay(), fight.ay(), place.ay(), aim.ay(), interact.ay(), rest, mining, combat, placement, aiming, interaction, total),
            blend(base.bx(), mine.bx(), fight.bx(), place.bx(), aim.bx(), interact.bx(), rest, mining, combat, placement, aiming, interaction, total),
            blend(base.by(), mine.by(), fight.by(), place.by(), aim.by(), interact.by(), rest, mining, combat, placement, aiming, interaction, total),
            blend(base.cx(), mine.cx(), fight.cx(), place.cx(), aim.cx(), interact.cx(), rest, mining, combat, placement, aiming, interaction, total),
            blend(base.cy(), mine.cy(), fight.cy(), place.cy(), aim.cy(), interact.cy(), rest, mining, combat, placement, aiming, interaction, total)
        );
    }

    /**
     * Weighted average of the six candidate values; total is at least 1, so the division is always
     * defined.
     */
    private static float blend(
        float base,
        float miningValue,
        float combatValue,
        float placementValue,
        float aimingValue,
        float interactionValue,
        float rest,
        float mining,
        float combat,
        float placement,
        float aiming,
        float interaction,
        float total
    ) {
        return (base * rest
            + miningValue * mining
            + combatValue * combat
            + placementValue * placement
            + aimingValue * aiming
            + interactionValue * interaction) / total;
    }

    /**
     * Draws a 1 by 1 square around the center, turned by up to 45 degrees. At combat 0, cosine is
     * 0.5 and sine is 0, giving corners at (±0.5, ±0.5). At combat 1, it becomes a diamond.
     */
    private static void drawCenterPixel(
        GuiGraphicsExtractor graphics,
        float centerX,
        float centerY,
        float combatProgress
    ) {
        float angle = (float) (Math.PI / 4.0D) * combatProgress;
        float cosine = (float) Math.cos(angle) * 0.5F;
        float sine = (float) Math.sin(angle) * 0.5F;
        graphics.guiRenderState.addGuiElement(new InvertedQuadRenderState(
            new Matrix3x2f(graphics.pose()),
            centerX + cosine + sine, centerY + sine - cosine,
            centerX - cosine + sine, centerY - sine - cosine,
            centerX - cosine - sine, centerY - sine + cosine,
            centerX + cosine - sine, centerY + sine + cosine,
            null
        ));
    }

    /**
     * Turns each point 45 degrees with x' = (x - y)·√2/2 and y' = (x + y)·√2/2.
     */
    private static PathPose rotate45(PathPose pose) {
        float cosine = (float) (Math.sqrt(2.0D) * 0.5D);
        return path(
            (pose.ax() - pose.ay()) * cosine,
            (pose.ax() + pose.ay()) * cosine,
            (pose.bx() - pose.by()) * cosine,
            (pose.bx() + pose.by()) * cosine,
            (pose.cx() - pose.cy()) * cosine,
            (pose.cx() + pose.cy()) * cosine
        );
    }

    private static PathPose path(
        float ax,
        float ay,
        float bx,
        float by,
        float cx,
        float cy
    ) {
        return new PathPose(ax, ay, bx, by, cx, cy);
    }

    private enum ActionState {
        /**
         * NONE matches no spring slot, so every goal is 0 and the rest shape takes the full
         * weight.
         */
        NONE(-1),
        MINING(0),
        COMBAT(1),
        PLACEMENT(2),
        AIMING(3),
        INTERACTION(4);

        private final int shapeIndex;

        ActionState(int shapeIndex) {
            this.shapeIndex = shapeIndex;
        }

        int shapeIndex() {
            return shapeIndex;
        }
    }

    /**
     * Three points of one path in pixels from the center; drawing runs a to b to c.
     */
    private record PathPose(float ax, float ay, float bx, float by, float cx, float cy) {
    }
}
