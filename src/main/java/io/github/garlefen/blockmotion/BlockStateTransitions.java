/*
 * Drives spring-based visual transitions for doors, trapdoors, fence gates, buttons and pressure
 * plates whenever their open or powered property flips. stateChanged compares old and new states,
 * then creates or retargets an Animation stored in ANIMATIONS under an anchor position, with the
 * lower half standing for both door halves. Each change or frame publishes immutable Pose
 * snapshots per rendered position into POSES. advance must be called repeatedly with a
 * System.nanoTime-style timestamp to step the springs and report positions through its dirty and
 * finished callbacks. The visual lookups (pose, visualState, visualOutlineShape, applyVisualPose,
 * transform, transformQuad) read only POSES, while ANIMATIONS is a plain HashMap touched by
 * stateChanged, advance, reset and clearGroup.
 */
package io.github.garlefen.blockmotion;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WeightedPressurePlateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;

final class BlockStateTransitions {
    private static final float SPRING = 150.0f;
    /**
     * Equals 2 * sqrt(SPRING), the critical damping for a unit mass, so in the continuous limit
     * the value settles on its target without oscillating.
     */
    private static final float DAMPING = 24.494898f;
    /**
     * Caps each integration sub-step so a long frame is split up, e.g. the largest allowed 0.05 s
     * frame becomes about six steps of 1/120 s.
     */
    private static final float MAX_STEP = 1.0f / 120.0f;
    /**
     * Hinge pivots sit this far from the block centre, which is 0.5 - 0.40625 = 1.5/16 from the
     * block edge.
     */
    private static final double THIN_BLOCK_HINGE_OFFSET = 0.40625;

    /**
     * Running animations keyed by the anchor position's asLong value; an entry is removed once its
     * spring settles.
     */
    private static final Map<Long, Animation> ANIMATIONS = new HashMap<>();
    /**
     * Pose per rendered position, including poses that doors and trapdoors keep after their
     * animation has finished.
     */
    private static final Map<Long, Pose> POSES = new ConcurrentHashMap<>();

    private BlockStateTransitions() {}

    /**
     * Returns true only when an animation was created or retargeted and its pose published; every
     * other path returns false.
     */
    static boolean stateChanged(BlockPos pos, BlockState oldState, BlockState newState) {
        if (!BlockMotionConfig.interactiveAnimations()
            || oldState == null
            || newState == null
            || oldState.getBlock() != newState.getBlock()) {
            // Disabled animations, a missing state or a replaced block drop any running animation
            // or retained pose for the group, so a stale reference model is not drawn.
            clearGroup(pos, oldState);
            return false;
        }

        Spec oldSpec = Spec.of(oldState);
        Spec newSpec = Spec.of(newState);
        if (oldSpec == null || newSpec == null || oldSpec.kind != newSpec.kind) return false;

        // An upper door half maps to the position below, so both halves share one animation entry.
        BlockPos key = animationAnchor(pos, newState);
        long keyLong = key.asLong();
        Animation animation = ANIMATIONS.get(keyLong);
        // An unchanged open or powered value means another property changed, so only the reference
        // model is refreshed and no motion starts.
        if (oldSpec.value == newSpec.value) {
            if (animation != null) {
                animation.updateReference(newSpec.referenceState);
                publish(animation);
            } else {
                refreshRetainedPose(key, newState);
            }
            return false;
        }

        // Retargeting mid-flight keeps the current value and velocity, so reversing a half-open
        // door continues smoothly from where it is.
        if (animation != null && animation.kind == newSpec.kind) {
            animation.retarget(newSpec.value, newSpec.referenceState);
        } else {
            // A door or trapdoor that still holds a finished pose starts from that pose's value
            // and reference model, e.g. a door opened earlier (reference closed, value 1) closes
            // from 1 using the same closed model.
            Pose retained = POSES.get(keyLong);
            if (retained != null && retained.kind == newSpec.kind && newSpec.kind.keepsReferenceModel()) {
                animation = new Animation(
                    key,
                    newSpec.kind,
                    retained.value,
                    newSpec.value,
                    retained.referenceValue,
                    retained.referenceState
                );
            } else {
                // Doors and trapdoors keep the old state as the model they rotate. Gates, buttons
                // and plates use the new spec, whose reference is fixed by Spec.of.
                Spec reference = newSpec.kind.keepsReferenceModel() ? oldSpec : newSpec;
                animation = new Animation(
                    key,
                    newSpec.kind,
                    oldSpec.value,
                    newSpec.value,
                    reference.referenceValue,
                    reference.referenceState
                );
            }
            ANIMATIONS.put(keyLong, animation);
        }
        // Publishing here makes the new target's starting pose visible to readers before the next
        // advance call.
        publish(animation);
        return true;
    }

    /**
     * Steps every animation to time now. Positions still moving go to dirty, and positions whose
     * spring settled this call go to finished.
     */
    static void advance(long now, Consumer<BlockPos> dirty, Consumer<BlockPos> finished) {
        // With animations disabled, every running animation's positions are reported finished and
        // all state, retained poses included, is dropped.
        if (!BlockMotionConfig.interactiveAnimations()) {
            for (Animation animation : ANIMATIONS.values()) {
                for (BlockPos pos : animation.positions()) finished.accept(pos);
            }
            ANIMATIONS.clear();
            POSES.clear();
            return;
        }

        Iterator<Animation> iterator = ANIMATIONS.values().iterator();
        while (iterator.hasNext()) {
            Animation animation = iterator.next();
            animation.advance(now);
            if (animation.finished()) {
                // Removed through the iterator, because the map is being iterated.
                iterator.remove();
                // Snapping first makes the final published pose sit exactly on the target.
                animation.snapToTarget();
                // Doors and trapdoors keep their final pose so they go on rendering from the
                // reference model. Other kinds lose their pose, so rendering falls back to the
                // actual state.
                if (animation.kind.keepsReferenceModel()) publish(animation);
                else removePoses(animation);
                for (BlockPos pos : animation.positions()) finished.accept(pos);
            } else {
                publish(animation);
                for (BlockPos pos : animation.positions()) dirty.accept(pos);
            }
        }
    }

    /**
     * Returns null when the position has neither a running nor a retained pose.
     */
    static Pose pose(int x, int y, int z) {
        return POSES.get(BlockPos.asLong(x, y, z));
    }

    /**
     * Also true for retained door and trapdoor poses, not only while moving.
     */
    static boolean isActive(BlockPos pos) {
        return POSES.containsKey(pos.asLong());
    }

    static BlockState visualState(int x, int y, int z, BlockState actual) {
        return visualState(pose(x, y, z), actual);
    }

    /**
     * Whenever a pose exists, the reference model replaces the actual state, and the pose's
     * transforms move it into place.
     */
    static BlockState visualState(Pose pose, BlockState actual) {
        return pose == null ? actual : pose.referenceState;
    }

    static VoxelShape visualOutlineShape(BlockGetter level, BlockPos pos, VoxelShape original) {
        return visualOutlineShape(level, pos, original, pose(pos.getX(), pos.getY(), pos.getZ()));
    }

    /**
     * Non-gate kinds get the reference state's shape unchanged. For fence gates, each box of the
     * open reference shape is sorted into post or leaf; the corners of leaf boxes are rotated and
     * re-boxed.
     */
    static VoxelShape visualOutlineShape(BlockGetter level, BlockPos pos, VoxelShape original, Pose pose) {
        if (pose == null) return original;
        VoxelShape reference = pose.referenceState.getShape(level, pos);
        if (pose.kind != Kind.FENCE_GATE) return reference;

        // One-element array, so the lambda can replace the accumulated shape.
        VoxelShape[] visual = new VoxelShape[]{Shapes.empty()};
        reference.forAllBoxes((oldMinX, oldMinY, oldMinZ, oldMaxX, oldMaxY, oldMaxZ) -> {
            Direction facing = pose.referenceState.getValue(FenceGateBlock.FACING);
            Direction right = facing.getCounterClockWise();
            // The box centre relative to the block centre is projected onto the facing axis
            // (forward) and its counter-clockwise neighbour (side).
            double centerX = (oldMinX + oldMaxX) * 0.5 - 0.5;
            double centerZ = (oldMinZ + oldMaxZ) * 0.5 - 0.5;
            double forward = centerX * facing.getStepX() + centerZ * facing.getStepZ();
            double side = centerX * right.getStepX() + centerZ * right.getStepZ();
            // Boxes not past the open leaves' line belong to the fixed posts
            boolean fixedPost = forward <= 0.062501;
            // The sign of side picks which of the two hinges the leaf box swings around.
            double leafSide = side < 0.0 ? -1.0 : 1.0;
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double minZ = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            double maxZ = Double.NEGATIVE_INFINITY;
            // The bits of i choose each of the eight corners: bit 0 picks x, bit 1 picks y and bit
            // 2 picks z, e.g. i = 5 gives (maxX, minY, maxZ).
            for (int i = 0; i < 8; i++) {
                double x = (i & 1) == 0 ? oldMinX : oldMaxX;
                double y = (i & 2) == 0 ? oldMinY : oldMaxY;
                double z = (i & 4) == 0 ? oldMinZ : oldMaxZ;
                // The vertex transforms work in world coordinates, so corners are shifted by pos
                // here and shifted back just below.
                Vertex visualVertex = fixedPost
                    ? new Vertex(pos.getX() + x, pos.getY() + y, pos.getZ() + z)
                    : transformFenceGateLeaf(pose, pos.getX() + x, pos.getY() + y, pos.getZ() + z, pos, leafSide);
                double localX = visualVertex.x - pos.getX();
                double localY = visualVertex.y - pos.getY();
                double localZ = visualVertex.z - pos.getZ();
                minX = Math.min(minX, localX);
                minY = Math.min(minY, localY);
                minZ = Math.min(minZ, localZ);
                maxX = Math.max(maxX, localX);
                maxY = Math.max(maxY, localY);
                maxZ = Math.max(maxZ, localZ);
            }
            // The axis-aligned bound of rotated corners is larger than the leaf itself mid-swing,
            // e.g. at 45 degrees.
            visual[0] = Shapes.or(visual[0], Shapes.create(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
        });
        return visual[0];
    }

    static void applyVisualPose(PoseStack poseStack, BlockPos pos) {
        applyVisualPose(poseStack, pose(pos.getX(), pos.getY(), pos.getZ()));
    }

    /**
     * The same motions as transform, applied as a matrix in block-local units from 0 to 1, so no
     * pos offset is added. Fence gates get no matrix here, because their posts and leaves move
     * differently; only transform and transformQuad move them.
     */
    static void applyVisualPose(PoseStack poseStack, Pose pose) {
        if (pose == null) return;
        switch (pose.kind) {
            case DOOR -> {
                BlockState reference = pose.referenceState;
                Direction facing = reference.getValue(DoorBlock.FACING);
                DoorHingeSide hinge = reference.getValue(DoorBlock.HINGE);
                Direction hingeSide = hinge == DoorHingeSide.LEFT
                    ? facing.getCounterClockWise()
                    : facing.getClockWise();
                // Steps back against facing and out toward the hinge side. E.g. facing NORTH with
                // a LEFT hinge gives hinge side WEST: pivotX = 0.5 - 0.40625 = 0.09375 and pivotZ
                // = 0.5 + 0.40625 = 0.90625.
                double pivotX = 0.5
                    - facing.getStepX() * THIN_BLOCK_HINGE_OFFSET
                    + hingeSide.getStepX() * THIN_BLOCK_HINGE_OFFSET;
                double pivotZ = 0.5
                    - facing.getStepZ() * THIN_BLOCK_HINGE_OFFSET
                    + hingeSide.getStepZ() * THIN_BLOCK_HINGE_OFFSET;
                float angle = hinge == DoorHingeSide.LEFT ? 90.0f : -90.0f;
                poseStack.translate(pivotX, 0.0, pivotZ);
                // Translate, rotate, translate back spins about the pivot. The angle is zero when
                // value equals referenceValue, so the reference model then draws unrotated.
                poseStack.mulPose(Axis.YP.rotationDegrees((pose.value - pose.referenceValue) * angle));
                poseStack.translate(-pivotX, 0.0, -pivotZ);
            }
            case TRAPDOOR -> {
                BlockState reference = pose.referenceState;
                Direction facing = reference.getValue(TrapDoorBlock.FACING);
                Half half = reference.getValue(TrapDoorBlock.HALF);
                // The trapdoor pivot lies on its back edge, low for BOTTOM and high for TOP.
                double pivotX = 0.5 - facing.getStepX() * THIN_BLOCK_HINGE_OFFSET;
                double pivotY = 0.5 + (half == Half.BOTTOM ? -THIN_BLOCK_HINGE_OFFSET : THIN_BLOCK_HINGE_OFFSET);
                double pivotZ = 0.5 - facing.getStepZ() * THIN_BLOCK_HINGE_OFFSET;
                float angle = (pose.value - pose.referenceValue) * (half == Half.BOTTOM ? 90.0f : -90.0f);
                // The rotation axis is horizontal and perpendicular to facing.
                Direction hingeSide = facing.getClockWise();
                poseStack.translate(pivotX, pivotY, pivotZ);
                poseStack.mulPose(new Quaternionf().rotationAxis(
                    (float) Math.toRadians(angle),
                    hingeSide.getStepX(),
                    0.0f,
                    hingeSide.getStepZ()
                ));
                poseStack.translate(-pivotX, -pivotY, -pivotZ);
            }
            case BUTTON -> {
                BlockState reference = pose.referenceState;
                Direction attachment = switch (reference.getValue(ButtonBlock.FACE)) {
                    case FLOOR -> Direction.UP;
                    case CEILING -> Direction.DOWN;
                    case WALL -> reference.getValue(ButtonBlock.FACING);
                };
                // The pivot is the centre of the face the button rests against, e.g. floor
                // attachment UP gives pivotY = 0, and wall facing NORTH gives pivotZ = 1.
                double pivotX = 0.5 - attachment.getStepX() * 0.5;
                double pivotY = 0.5 - attachment.getStepY() * 0.5;
                double pivotZ = 0.5 - attachment.getStepZ() * 0.5;
                // Squashes only along the attachment axis, down to 1 - 0.49 = 0.51 when fully
                // pressed.
                float scale = 1.0f - pose.value * 0.49f;
                float scaleX = attachment.getStepX() == 0 ? 1.0f : scale;
                float scaleY = attachment.getStepY() == 0 ? 1.0f : scale;
                float scaleZ = attachment.getStepZ() == 0 ? 1.0f : scale;
                poseStack.translate(pivotX, pivotY, pivotZ);
                poseStack.scale(scaleX, scaleY, scaleZ);
                poseStack.translate(-pivotX, -pivotY, -pivotZ);
            }
            // Scales height about the block bottom, halving it at value 1.
            case PRESSURE_PLATE -> poseStack.scale(1.0f, 1.0f - pose.value * 0.5f, 1.0f);
            default -> {}
        }
    }

    /**
     * Maps one world-space vertex. A null pose returns it unchanged, and the switch covers every
     * Kind.
     */
    static Vertex transform(Pose pose, double x, double y, double z, BlockPos pos) {
        if (pose == null) return new Vertex(x, y, z);
        return switch (pose.kind) {
            case DOOR -> transformDoor(pose, x, y, z, pos);
            case TRAPDOOR -> transformTrapdoor(pose, x, y, z, pos);
            case FENCE_GATE -> transformFenceGate(pose, x, y, z, pos);
            case BUTTON -> transformButton(pose, x, y, z, pos);
            case PRESSURE_PLATE -> transformPressurePlate(pose, x, y, z, pos);
        };
    }

    /**
     * Always returns a new array, even with no pose, so callers can change the result without
     * touching the input.
     */
    static Vertex[] transformQuad(Pose pose, Vertex[] vertices, BlockPos pos) {
        Vertex[] result = new Vertex[vertices.length];
        if (pose == null) {
            System.arraycopy(vertices, 0, result, 0, vertices.length);
            return result;
        }
        // Fence gate quads are sorted by their average position, so all corners of one quad go
        // with either the post or the leaf and a quad is never split across the line.
        if (pose.kind == Kind.FENCE_GATE) {
            Direction facing = pose.referenceState.getValue(FenceGateBlock.FACING);
            Direction right = facing.getCounterClockWise();
            double centerX = pos.getX() + 0.5;
            double centerZ = pos.getZ() + 0.5;
            double forwardTotal = 0.0;
            double sideTotal = 0.0;
            for (Vertex vertex : vertices) {
                double dx = vertex.x - centerX;
                double dz = vertex.z - centerZ;
                forwardTotal += dx * facing.getStepX() + dz * facing.getStepZ();
                sideTotal += dx * right.getStepX() + dz * right.getStepZ();
            }
            double forward = forwardTotal / vertices.length;
            double side = sideTotal / vertices.length;
            // Post quads stay where they are.
            if (forward <= 0.062501) {
                System.arraycopy(vertices, 0, result, 0, vertices.length);
                return result;
            }
            double leafSide = side < 0.0 ? -1.0 : 1.0;
            for (int i = 0; i < vertices.length; i++) {
                Vertex vertex = vertices[i];
                result[i] = transformFenceGateLeaf(pose, vertex.x, vertex.y, vertex.z, pos, leafSide);
            }
            return result;
        }
        for (int i = 0; i < vertices.length; i++) {
            Vertex vertex = vertices[i];
            result[i] = transform(pose, vertex.x, vertex.y, vertex.z, pos);
        }
        return result;
    }

    /**
     * Clears everything without invoking any callbacks, unlike advance when animations are
     * disabled.
     */
    static void reset() {
        ANIMATIONS.clear();
        POSES.clear();
    }

    /**
     * immutable() copies a mutable position, so a stored animation key cannot change afterwards.
     */
    private static BlockPos animationAnchor(BlockPos pos, BlockState state) {
        if (state != null
            && state.getBlock() instanceof DoorBlock
            && state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            return pos.below().immutable();
        }
        return pos.immutable();
    }

    /**
     * Removes a running animation's poses if one exists. Otherwise it removes retained poses at
     * the anchor and, for doors, at the upper half.
     */
    private static void clearGroup(BlockPos pos, BlockState state) {
        BlockPos key = animationAnchor(pos, state);
        Animation animation = ANIMATIONS.remove(key.asLong());
        if (animation != null) {
            removePoses(animation);
            return;
        }
        POSES.remove(key.asLong());
        if (state != null && state.getBlock() instanceof DoorBlock) {
            POSES.remove(key.above().asLong());
        }
    }

    /**
     * Writes a fresh snapshot for each covered position. The two door halves differ only in HALF.
     */
    private static void publish(Animation animation) {
        for (BlockPos pos : animation.positions()) {
            POSES.put(pos.asLong(), animation.pose(pos));
        }
    }

    private static void removePoses(Animation animation) {
        for (BlockPos pos : animation.positions()) {
            POSES.remove(pos.asLong());
        }
    }

    /**
     * Takes the new state's other properties, such as facing or hinge, while keeping the retained
     * model's OPEN value and the HALF of each door half. Kinds that keep no reference model are
     * left alone.
     */
    private static void refreshRetainedPose(BlockPos key, BlockState state) {
        Pose retained = POSES.get(key.asLong());
        if (retained == null || !retained.kind.keepsReferenceModel()) return;
        BlockState reference = state;
        if (retained.kind == Kind.DOOR) {
            reference = reference.setValue(DoorBlock.OPEN, retained.referenceValue > 0.5f)
                .setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
            POSES.put(key.asLong(), retained.withReference(reference));
            POSES.put(key.above().asLong(), retained.withReference(reference.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER)));
        } else if (retained.kind == Kind.TRAPDOOR) {
            reference = reference.setValue(TrapDoorBlock.OPEN, retained.referenceValue > 0.5f);
            POSES.put(key.asLong(), retained.withReference(reference));
        }
    }

    /**
     * World-space counterpart of the DOOR matrix: the same pivot offset by pos, rotated about the
     * vertical axis.
     */
    private static Vertex transformDoor(Pose pose, double x, double y, double z, BlockPos pos) {
        BlockState reference = pose.referenceState;
        Direction facing = reference.getValue(DoorBlock.FACING);
        DoorHingeSide hinge = reference.getValue(DoorBlock.HINGE);
        Direction hingeSide = hinge == DoorHingeSide.LEFT
            ? facing.getCounterClockWise()
            : facing.getClockWise();
        double pivotX = pos.getX() + 0.5
            - facing.getStepX() * THIN_BLOCK_HINGE_OFFSET
            + hingeSide.getStepX() * THIN_BLOCK_HINGE_OFFSET;
        double pivotZ = pos.getZ() + 0.5
            - facing.getStepZ() * THIN_BLOCK_HINGE_OFFSET
            + hingeSide.getStepZ() * THIN_BLOCK_HINGE_OFFSET;
        double angle = hinge == DoorHingeSide.LEFT ? 90.0 : -90.0;
        return rotateY(x, y, z, pivotX, pivotZ, (pose.value - pose.referenceValue) * angle);
    }

    /**
     * Rotates in the vertical plane that contains facing. The vertex's offset along the hinge axis
     * is kept, and only its facing and vertical coordinates change.
     */
    private static Vertex transformTrapdoor(Pose pose, double x, double y, double z, BlockPos pos) {
        BlockState reference = pose.referenceState;
        Direction facing = reference.getValue(TrapDoorBlock.FACING);
        Half half = reference.getValue(TrapDoorBlock.HALF);
        double pivotX = pos.getX() + 0.5 - facing.getStepX() * THIN_BLOCK_HINGE_OFFSET;
        double pivotY = pos.getY() + 0.5 + (half == Half.BOTTOM ? -THIN_BLOCK_HINGE_OFFSET : THIN_BLOCK_HINGE_OFFSET);
        double pivotZ = pos.getZ() + 0.5 - facing.getStepZ() * THIN_BLOCK_HINGE_OFFSET;
        double dx = x - pivotX;
        double dy = y - pivotY;
        double dz = z - pivotZ;
        double outward = dx * facing.getStepX() + dz * facing.getStepZ();
        double angle = Math.toRadians((pose.value - pose.referenceValue) * (half == Half.BOTTOM ? 90.0 : -90.0));
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double newOutward = cos * outward - sin * dy;
        double newY = sin * outward + cos * dy;
        // Only the change along facing is added back, so x and z keep any component across the
        // hinge axis.
        double delta = newOutward - outward;
        return new Vertex(
            x + facing.getStepX() * delta,
            pivotY + newY,
            z + facing.getStepZ() * delta
        );
    }

    /**
     * Vertices at forward 0.062501 or less are post geometry and stay put. Others are leaf
     * geometry hinged on the side their sign picks.
     */
    private static Vertex transformFenceGate(Pose pose, double x, double y, double z, BlockPos pos) {
        Direction facing = pose.referenceState.getValue(FenceGateBlock.FACING);
        Direction right = facing.getCounterClockWise();
        double centerX = pos.getX() + 0.5;
        double centerZ = pos.getZ() + 0.5;
        double dx = x - centerX;
        double dz = z - centerZ;
        double forward = dx * facing.getStepX() + dz * facing.getStepZ();
        if (forward <= 0.062501) return new Vertex(x, y, z);
        double side = dx * right.getStepX() + dz * right.getStepZ();
        double leafSide = side < 0.0 ? -1.0 : 1.0;
        return transformFenceGateLeaf(pose, x, y, z, pos, leafSide);
    }

    /**
     * The pivot lies at side ±7/16 on the line through the block centre. The angle (value - 1) *
     * (-leafSide * 90) is zero at value 1, matching the open reference model, e.g. leafSide 1 and
     * value 0 give 90 degrees back to closed. Height is unchanged.
     */
    private static Vertex transformFenceGateLeaf(
        Pose pose,
        double x,
        double y,
        double z,
        BlockPos pos,
        double leafSide
    ) {
        Direction facing = pose.referenceState.getValue(FenceGateBlock.FACING);
        Direction right = facing.getCounterClockWise();
        double centerX = pos.getX() + 0.5;
        double centerZ = pos.getZ() + 0.5;
        double dx = x - centerX;
        double dz = z - centerZ;
        double forward = dx * facing.getStepX() + dz * facing.getStepZ();
        double side = dx * right.getStepX() + dz * right.getStepZ();
        double hingeSide = leafSide * 7.0 / 16.0;
        double localSide = side - hingeSide;
        double angle = Math.toRadians((pose.value - 1.0f) * (-leafSide * 90.0));
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double newSide = cos * localSide - sin * forward;
        double newForward = sin * localSide + cos * forward;
        double sideDelta = newSide - localSide;
        double forwardDelta = newForward - forward;
        return new Vertex(
            x + right.getStepX() * sideDelta + facing.getStepX() * forwardDelta,
            y,
            z + right.getStepZ() * sideDelta + facing.getStepZ() * forwardDelta
        );
    }

    /**
     * Moves each vertex along the attachment axis in proportion to its distance from the pivot
     * plane, so the mounted face stays fixed. E.g. a vertex 0.125 out at value 1 moves by 0.125 *
     * (0.51 - 1) = -0.06125.
     */
    private static Vertex transformButton(Pose pose, double x, double y, double z, BlockPos pos) {
        BlockState reference = pose.referenceState;
        Direction attachment = switch (reference.getValue(ButtonBlock.FACE)) {
            case FLOOR -> Direction.UP;
            case CEILING -> Direction.DOWN;
            case WALL -> reference.getValue(ButtonBlock.FACING);
        };
        double pivotX = pos.getX() + 0.5 - attachment.getStepX() * 0.5;
        double pivotY = pos.getY() + 0.5 - attachment.getStepY() * 0.5;
        double pivotZ = pos.getZ() + 0.5 - attachment.getStepZ() * 0.5;
        double distance = (x - pivotX) * attachment.getStepX()
            + (y - pivotY) * attachment.getStepY()
            + (z - pivotZ) * attachment.getStepZ();
        double scale = 1.0 - pose.value * 0.49;
        double delta = distance * (scale - 1.0);
        return new Vertex(
            x + attachment.getStepX() * delta,
            y + attachment.getStepY() * delta,
            z + attachment.getStepZ() * delta
        );
    }

    /**
     * Keeps the block bottom fixed and scales height above it.
     */
    private static Vertex transformPressurePlate(Pose pose, double x, double y, double z, BlockPos pos) {
        double scale = 1.0 - pose.value * 0.5;
        return new Vertex(x, pos.getY() + (y - pos.getY()) * scale, z);
    }

    /**
     * Rotates about a vertical line through (pivotX, pivotZ), in the same sense as
     * Axis.YP.rotationDegrees in applyVisualPose.
     */
    private static Vertex rotateY(double x, double y, double z, double pivotX, double pivotZ, double angle) {
        double radians = Math.toRadians(angle);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double dx = x - pivotX;
        double dz = z - pivotZ;
        return new Vertex(
            pivotX + cos * dx + sin * dz,
            y,
            pivotZ - sin * dx + cos * dz
        );
    }

    private enum Kind {
        DOOR,
        TRAPDOOR,
        FENCE_GATE,
        BUTTON,
        PRESSURE_PLATE;

        /**
         * Doors and trapdoors render a frozen reference model rotated by value - referenceValue
         * and keep their pose after finishing. Other kinds drop their pose when done.
         */
        private boolean keepsReferenceModel() {
            return this == DOOR || this == TRAPDOOR;
        }
    }

    /**
     * value is the 0 or 1 target for a state, and referenceValue is the value that
     * referenceState's model shows. Doors and trapdoors use their own state as reference; the
     * other kinds use a fixed open or unpowered variant.
     */
    private record Spec(Kind kind, float value, float referenceValue, BlockState referenceState) {
        private static Spec of(BlockState state) {
            if (state.getBlock() instanceof DoorBlock) {
                float value = state.getValue(DoorBlock.OPEN) ? 1.0f : 0.0f;
                return new Spec(Kind.DOOR, value, value, state);
            }
            if (state.getBlock() instanceof TrapDoorBlock) {
                float value = state.getValue(TrapDoorBlock.OPEN) ? 1.0f : 0.0f;
                return new Spec(Kind.TRAPDOOR, value, value, state);
            }
            if (state.getBlock() instanceof FenceGateBlock) {
                return new Spec(
                    Kind.FENCE_GATE,
                    state.getValue(FenceGateBlock.OPEN) ? 1.0f : 0.0f,
                    1.0f,
                    state.setValue(FenceGateBlock.OPEN, true)
                );
            }
            if (state.getBlock() instanceof ButtonBlock) {
                return new Spec(
                    Kind.BUTTON,
                    state.getValue(ButtonBlock.POWERED) ? 1.0f : 0.0f,
                    0.0f,
                    state.setValue(ButtonBlock.POWERED, false)
                );
            }
            if (state.getBlock() instanceof PressurePlateBlock) {
                return new Spec(
                    Kind.PRESSURE_PLATE,
                    state.getValue(PressurePlateBlock.POWERED) ? 1.0f : 0.0f,
                    0.0f,
                    state.setValue(PressurePlateBlock.POWERED, false)
                );
            }
            // Any power above zero counts as pressed. The reference model has power 0.
            if (state.getBlock() instanceof WeightedPressurePlateBlock) {
                return new Spec(
                    Kind.PRESSURE_PLATE,
                    state.getValue(WeightedPressurePlateBlock.POWER) > 0 ? 1.0f : 0.0f,
                    0.0f,
                    state.setValue(WeightedPressurePlateBlock.POWER, 0)
                );
            }
            return null;
        }
    }

    /**
     * Immutable snapshot, so a reader holding one sees consistent fields while the map is being
     * updated.
     */
    static final class Pose {
        private final Kind kind;
        private final float value;
        private final float referenceValue;
        private final BlockState referenceState;

        private Pose(Kind kind, float value, float referenceValue, BlockState referenceState) {
            this.kind = kind;
            this.value = value;
            this.referenceValue = referenceValue;
            this.referenceState = referenceState;
        }

        private Pose withReference(BlockState referenceState) {
            return new Pose(kind, value, referenceValue, referenceState);
        }
    }

    /**
     * Coordinates as used by the transform methods, world space there.
     */
    record Vertex(double x, double y, double z) {}

    /**
     * Spring state for one anchor position; a door's animation covers both halves.
     */
    private static final class Animation {
        private final BlockPos pos;
        private final Kind kind;
        private float value;
        private float target;
        private float velocity;
        private final float referenceValue;
        private BlockState referenceState;
        /**
         * Initialised at creation, so the first advance measures elapsed time from when the
         * animation was made.
         */
        private long lastFrame = System.nanoTime();

        private Animation(
            BlockPos pos,
            Kind kind,
            float from,
            float to,
            float referenceValue,
            BlockState referenceState
        ) {
            this.pos = pos;
            this.kind = kind;
            this.value = from;
            this.target = to;
            this.referenceValue = referenceValue;
            this.referenceState = normalizeReference(referenceState);
        }

        /**
         * value and velocity are kept. lastFrame is reset, so the time before the retarget does
         * not count toward the next step. Doors and trapdoors keep their original reference model.
         */
        private void retarget(float target, BlockState referenceState) {
            this.target = target;
            if (!kind.keepsReferenceModel()) this.referenceState = referenceState;
            this.lastFrame = System.nanoTime();
        }

        private void updateReference(BlockState state) {
            // Doors and trapdoors are normalised again, so a refreshed state cannot change the
            // frozen openness or half.
            this.referenceState = kind.keepsReferenceModel() ? normalizeReference(state) : state;
        }

        /**
         * Elapsed time is clamped to 0 to 0.05 s, scaled by both speed settings, and integrated in
         * sub-steps: velocity first, then value.
         */
        private void advance(long now) {
            float remaining = Mth.clamp((now - lastFrame) / 1_000_000_000.0f, 0.0f, 0.05f)
                * BlockMotionConfig.animationSpeed()
                * BlockMotionConfig.interactiveSpeed();
            lastFrame = now;
            while (remaining > 0.0f) {
                float step = Math.min(remaining, MAX_STEP);
                remaining -= step;
                velocity += (target - value) * SPRING * step - velocity * DAMPING * step;
                value += velocity * step;
                // Clamping keeps value within 0 to 1 even when velocity would overshoot.
                value = Mth.clamp(value, 0.0f, 1.0f);
            }
        }

        private boolean finished() {
            // Both closeness and near-zero speed are required, so a spring passing through its
            // target is not treated as done.
            return Math.abs(target - value) < 0.001f && Math.abs(velocity) < 0.01f;
        }

        private void snapToTarget() {
            value = target;
            velocity = 0.0f;
        }

        private BlockPos[] positions() {
            // Doors cover the anchor and the block above it.
            return kind == Kind.DOOR ? new BlockPos[]{pos, pos.above()} : new BlockPos[]{pos};
        }

        /**
         * For doors, HALF is set from whether the render position is the anchor, so each half
         * draws its own model.
         */
        private Pose pose(BlockPos renderPos) {
            BlockState state = referenceState;
            if (kind == Kind.DOOR) {
                state = state.setValue(
                    DoorBlock.HALF,
                    renderPos.equals(pos) ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER
                );
            }
            return new Pose(kind, value, referenceValue, state);
        }

        /**
         * Door and trapdoor models are frozen to the openness given by referenceValue, with doors
         * on the lower half. Other kinds pass through unchanged.
         */
        private BlockState normalizeReference(BlockState state) {
            if (kind == Kind.DOOR) {
                return state.setValue(DoorBlock.OPEN, referenceValue > 0.5f)
                    .setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
            }
            if (kind == Kind.TRAPDOOR) {
                return state.setValue(TrapDoorBlock.OPEN, referenceValue > 0.5f);
            }
            return state;
        }
    }
}
