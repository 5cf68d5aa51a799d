/*
 * Animates client blocks: placements pop in, mined blocks shake and squash, broken blocks
 * collapse, and blocks spring back when mining stops. The triggers are the local player, remote
 * breakers, and server changes confirmed by a matching sound. Each frame, prepareRenderFrame
 * advances the spring state held in static deques and maps. It then submits scaled and tilted
 * overlay models, or, when Sodium is loaded, publishes poses that terrain builders apply to
 * vertices. Starts and ends wait for a rebuilt section mesh to become visible, tracked in
 * START_WAITING and RELEASE_WAITING. Builder threads use thread-local captures and concurrent
 * maps; the deques and plain HashMaps have no synchronization.
 */
package io.github.garlefen.blockmotion;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import io.github.garlefen.blockmotion.mixin.accessor.MultiPlayerGameModeAccessor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.chunk.SectionMesh;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockMotionAnimations {
	/**
	 * Half a second. It bounds how long a server block change and its sound wait for each other.
	 * It also bounds how long a placement may run before its block is handed back to terrain,
	 * scaled by the speed settings in isPlacementExpired.
	 */
	private static final long PLACEMENT_TIMEOUT_NANOS = 500_000_000L;
	/**
	 * Stiffness of the scale spring. Critical damping for it would be 2*sqrt(240), about 31.
	 */
	private static final float SCALE_SPRING = 240.0f;
	/**
	 * Damping used by Mining for scale. At 19 it is below the critical value of about 31, so scale
	 * overshoots its target slightly before settling.
	 */
	private static final float SCALE_DAMPING = 19.0f;
	// Largest sub-step used when integrating the springs, so long frames stay stable.
	private static final float MAX_SPRING_STEP = 0.25f / (float) Math.sqrt(SCALE_SPRING);
	/**
	 * Packed BlockPos keys whose static terrain model is hidden while an overlay draws the block.
	 * Only suppress adds to it, and only in overlay mode. requestStaticHandoff removes single
	 * positions, and resetForLevel clears it.
	 */
	private static final Set<Long> SUPPRESSED_POSITIONS = ConcurrentHashMap.newKeySet();
	// With Sodium present, animations are applied to the terrain vertices instead of drawn as overlays.
	private static final boolean NATIVE_SODIUM_TERRAIN = FabricLoader.getInstance().isModLoaded("sodium");
	// Read from terrain build threads.
	private static final Map<Long, NativeTerrainPose> NATIVE_TERRAIN_POSES = new ConcurrentHashMap<>();
	// Block state to draw at an animated position whose real state is already air.
	private static final Map<Long, BlockState> NATIVE_TERRAIN_STATES = new ConcurrentHashMap<>();
	/**
	 * Transforms baked into the section meshes that are currently on screen.
	 * promoteVisibleTerrainTransforms replaces them a section at a time. In native mode they are
	 * read so that outlines and overlays line up with what the terrain shows.
	 */
	private static final Map<Long, TerrainVisualTransform> VISIBLE_TERRAIN_TRANSFORMS = new ConcurrentHashMap<>();
	/**
	 * Last native pose of a block whose animation has ended but whose rebuilt, unposed section is
	 * not visible yet. liveVisualPose falls back to it, so the outline keeps matching the terrain
	 * until the release handshake removes it.
	 */
	private static final Map<Long, VisualPose> OUTLINE_HANDOFF_POSES = new ConcurrentHashMap<>();

	// Poses captured once per frame so every consumer in that frame sees the same values.
	private static final Map<Long, VisualPose> FRAME_VISUAL_POSES = new HashMap<>();
	/**
	 * True once prepareRenderFrame has filled FRAME_VISUAL_POSES. While false, visualPose computes
	 * live poses instead of reading the cache.
	 */
	private static boolean frameVisualPosesReady;
	/**
	 * Positions waiting for a rebuild request to the level extractor. They are drained by
	 * drainTerrainRebuilds.
	 */
	private static final Queue<BlockPos> DIRTY_POSITIONS = new ConcurrentLinkedQueue<>();
	/**
	 * Keeps each position queued at most once until drainTerrainRebuilds polls it.
	 */
	private static final Set<Long> DIRTY_POSITION_KEYS = ConcurrentHashMap.newKeySet();
	/**
	 * Positions whose new animation must neither advance nor draw until a section mesh built after
	 * suppress is visible. This makes the overlay and the terrain change in the same frame.
	 */
	private static final Set<Long> START_WAITING = ConcurrentHashMap.newKeySet();
	/**
	 * Positions whose animation has ended and whose static model has been requested back.
	 * Fade-outs there start only once a rebuilt mesh for the section is visible.
	 */
	private static final Set<Long> RELEASE_WAITING = ConcurrentHashMap.newKeySet();
	// Token of the vanilla section build running on this thread, bound to its mesh once created.
	private static final ThreadLocal<TerrainBuildToken> ACTIVE_TERRAIN_BUILD = new ThreadLocal<>();
	// Transforms resolved while building the current section on this thread.
	private static final ThreadLocal<TerrainTransformCapture> ACTIVE_TERRAIN_TRANSFORM_CAPTURE = new ThreadLocal<>();
	/**
	 * Build tokens keyed by the vanilla mesh they describe. The weak keys let a mesh that is
	 * discarded without ever being shown drop its token.
	 */
	private static final Map<SectionMesh, TerrainBuildToken> TERRAIN_BUILD_TOKENS = Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * Tokens of meshes that became visible, waiting for drainTerrainHandshakes to apply them.
	 */
	private static final Queue<TerrainBuildToken> SECTION_MESH_SWAPS = new ConcurrentLinkedQueue<>();
	/**
	 * Per-build record of the positions the Sodium builder modeled or omitted.
	 * beginSodiumTerrainBuild creates it and bindSodiumTerrainOutput consumes it.
	 */
	private static final ThreadLocal<SodiumTerrainCapture> ACTIVE_SODIUM_CAPTURE = new ThreadLocal<>();
	// Transform context of the block vanilla's terrain renderer is currently emitting on this thread.
	private static final ThreadLocal<NativeTerrainContext> ACTIVE_VANILLA_TERRAIN_BLOCK = new ThreadLocal<>();
	/**
	 * Count of upcoming vertices on this thread that were already transformed as part of a whole
	 * quad.
	 */
	private static final ThreadLocal<Integer> PRETRANSFORMED_VANILLA_TERRAIN_VERTICES = ThreadLocal.withInitial(() -> 0);
	// Visual state captured for the block currently being built on this thread.
	private static final ThreadLocal<BlockState> ACTIVE_TERRAIN_VISUAL_STATE = new ThreadLocal<>();
	/**
	 * Tokens keyed by the Sodium build output object, held weakly. They move to
	 * SODIUM_MESH_UPLOADS when that output is shown.
	 */
	private static final Map<Object, SodiumTerrainToken> SODIUM_BUILD_TOKENS = Collections.synchronizedMap(new WeakHashMap<>());
	private static final Queue<SodiumTerrainToken> SODIUM_MESH_UPLOADS = new ConcurrentLinkedQueue<>();

	/**
	 * Running placements, oldest first. Expiry pops from the front, and lookups that want the
	 * newest instance walk the deque with descendingIterator.
	 */
	private static final Deque<Placement> PLACEMENTS = new ArrayDeque<>();
	/**
	 * Placements that ended in overlay mode. Their overlay fades to zero opacity once the static
	 * model is visible again.
	 */
	private static final Deque<Placement> FADE_OUTS = new ArrayDeque<>();
	/**
	 * Collapsing animations. Each is removed once its scale reaches exactly zero.
	 */
	private static final Deque<Mining> BREAKS = new ArrayDeque<>();
	/**
	 * Mining animations springing back to full size, after mining stopped or after a linked part
	 * survived a break.
	 */
	private static final Deque<Mining> RETURNS = new ArrayDeque<>();
	/**
	 * Settled returns kept in overlay mode as fading overlays until the static model is back.
	 */
	private static final Deque<Mining> RETURN_FADE_OUTS = new ArrayDeque<>();
	/**
	 * Latest block and stage reported by each remote breaker id. This lets a breaker that moves to
	 * another block be detached from its old group.
	 */
	private static final Map<Integer, RemoteMiningSource> REMOTE_SOURCES = new HashMap<>();
	/**
	 * One shared animation per block that other players are mining, keyed by position. Its stage
	 * is the maximum over all breakers on that block.
	 */
	private static final Map<Long, RemoteMiningGroup> REMOTE_GROUPS = new HashMap<>();
	/**
	 * Server placements waiting for their place sound, keyed by position.
	 */
	private static final Map<Long, PendingInstallation> PENDING_SERVER_INSTALLS = new HashMap<>();
	/**
	 * Server removals waiting for their break sound. Any block entity the level still held is kept
	 * with the entry.
	 */
	private static final Map<Long, PendingRemoval> PENDING_SERVER_REMOVALS = new HashMap<>();
	/**
	 * Unmatched sounds, bucketed by floored sound position and then by a unique id. This lets a
	 * lookup scan only the 27 buckets around a block.
	 */
	private static final Map<Long, Map<Long, PendingBlockSound>> PENDING_SERVER_SOUNDS = new HashMap<>();
	/**
	 * Insertion-ordered copies used to expire entries oldest first. Matched entries stay here, and
	 * the two-argument remove in expirePendingServerEvents leaves a newer entry under the same key
	 * alone.
	 */
	private static final Deque<PendingInstallation> PENDING_SERVER_INSTALL_EXPIRATIONS = new ArrayDeque<>();
	private static final Deque<PendingRemoval> PENDING_SERVER_REMOVAL_EXPIRATIONS = new ArrayDeque<>();
	private static final Deque<PendingBlockSound> PENDING_SERVER_SOUND_EXPIRATIONS = new ArrayDeque<>();
	/**
	 * Set between beginLocalPlacementCommit and endLocalPlacementCommit, so clientBlockCommitted
	 * can tell the local player's own placement apart from other changes.
	 */
	private static final ThreadLocal<Boolean> LOCAL_PLACEMENT_COMMIT = ThreadLocal.withInitial(() -> false);
	/**
	 * Level the state belongs to. When trackMining sees a different client.level, everything is
	 * reset.
	 */
	private static ClientLevel activeLevel;
	/**
	 * The local player's mining animation, or null. It may be the same object as a remote group's
	 * animation on the same block.
	 */
	private static Mining mining;
	/**
	 * Counter that gives each pending sound a distinct id within its bucket. It is reset with the
	 * level.
	 */
	private static long nextPendingSoundId;

	/**
	 * Keys under which submitBlock attaches opacity, a neighborhood snapshot and the AO pose to
	 * each overlay's render state.
	 */
	public static final RenderStateDataKey<Float> OVERLAY_OPACITY = RenderStateDataKey.create(() -> "blockmotion_overlay_opacity");
	public static final RenderStateDataKey<OverlayLightingSnapshot> OVERLAY_LIGHTING = RenderStateDataKey.create(() -> "blockmotion_overlay_lighting");
	public static final RenderStateDataKey<OverlayAoPose> OVERLAY_AO_POSE = RenderStateDataKey.create(() -> "blockmotion_overlay_ao_pose");

	private BlockMotionAnimations() {
	}

	/**
	 * In native mode suppress never adds positions, so this stays false there.
	 */
	public static boolean suppressStaticModel(BlockPos pos) {
		return SUPPRESSED_POSITIONS.contains(pos.asLong());
	}

	public static boolean usesNativeTerrainAnimations() {
		return NATIVE_SODIUM_TERRAIN;
	}

	/**
	 * Returns true without looking at the neighbor when the block itself is posed or in a state
	 * transition. With a null direction, only the block itself is checked.
	 */
	public static boolean shouldExposeNativeTerrainFace(BlockPos pos, Direction neighbor) {
		// A face must not be culled while this block or the neighbor across it is animated.
		if (NATIVE_TERRAIN_POSES.containsKey(pos.asLong()) || BlockStateTransitions.isActive(pos)) return true;
		if (neighbor == null) return false;
		BlockPos neighborPos = pos.relative(neighbor);
		return NATIVE_TERRAIN_POSES.containsKey(neighborPos.asLong()) || BlockStateTransitions.isActive(neighborPos);
	}

	/**
	 * A null direction returns false before any lookup. Example: neighborPos (5,64,5) with EAST
	 * checks (5,64,5) and then the source at (4,64,5).
	 */
	public static boolean shouldExposeNativeTerrainFaceFromNeighbor(BlockPos neighborPos, Direction direction) {
		// Same check seen from the neighbor: the source block lies opposite to the given direction.
		if (direction == null) return false;
		if (NATIVE_TERRAIN_POSES.containsKey(neighborPos.asLong()) || BlockStateTransitions.isActive(neighborPos)) return true;
		BlockPos sourcePos = neighborPos.relative(direction.getOpposite());
		return NATIVE_TERRAIN_POSES.containsKey(sourcePos.asLong()) || BlockStateTransitions.isActive(sourcePos);
	}

	/**
	 * Pose published for terrain builders: scale and tilts in degrees about a pivot in world
	 * coordinates. In VisualPose, by contrast, the pivot is relative to the block.
	 */
	public static record NativeTerrainPose(float scale, float xTilt, float zTilt, double pivotX, double pivotY, double pivotZ) {
	}

	public static record TerrainVertex(double x, double y, double z) {
	}

	/**
	 * Direct lookup at exactly this position, without linked partners and without the per-build
	 * capture.
	 */
	public static NativeTerrainPose nativeTerrainPose(int x, int y, int z) {
		return NATIVE_TERRAIN_POSES.get(BlockPos.asLong(x, y, z));
	}

	// Also resolves a linked partner's pose, e.g. the other half of a door or bed.
	public static NativeTerrainPose nativeTerrainPose(int x, int y, int z, BlockState state) {
		TerrainVisualTransform transform = terrainVisualTransform(x, y, z, state);
		return transform == null ? null : transform.nativePose;
	}

	/**
	 * Falls back to the linked partner's pose only when the position has none of its own. One
	 * published half is therefore enough to pose both halves of a door or bed.
	 */
	private static NativeTerrainPose resolveNativeTerrainPose(int x, int y, int z, BlockState state) {
		NativeTerrainPose pose = nativeTerrainPose(x, y, z);
		if (pose != null || state == null) return pose;
		TerrainVisualPartner partner = linkedVisualPartner(new BlockPos(x, y, z), state);
		return partner == null ? null : NATIVE_TERRAIN_POSES.get(partner.pos.asLong());
	}

	// During a section build each position is resolved once and the result is recorded in the capture.
	private static TerrainVisualTransform terrainVisualTransform(int x, int y, int z, BlockState state) {
		long posKey = BlockPos.asLong(x, y, z);
		TerrainTransformCapture capture = ACTIVE_TERRAIN_TRANSFORM_CAPTURE.get();
		// On a second visit, visited.add returns false and the recorded transform is returned.
		// That is null if the first visit found none, and maps that changed mid-build are not
		// re-read.
		if (capture != null && !capture.visited.add(posKey)) return capture.transforms.get(posKey);
		NativeTerrainPose nativePose = resolveNativeTerrainPose(x, y, z, state);
		BlockStateTransitions.Pose stateTransition = BlockStateTransitions.pose(x, y, z);
		// Null when neither a native pose nor a state transition applies, so callers treat null as
		// untouched.
		TerrainVisualTransform transform = nativePose == null && stateTransition == null ? null : new TerrainVisualTransform(nativePose, stateTransition);
		if (capture != null && transform != null) capture.transforms.put(posKey, transform);
		return transform;
	}

	// Records which state the terrain builder should draw at this position and returns the actual
	// state unchanged. Suppressed overlay positions read as air; air kept by a native animation
	// reads as its animated state.
	public static BlockState captureTerrainVisualState(int x, int y, int z, BlockState actual) {
		long posKey = BlockPos.asLong(x, y, z);
		TerrainVisualTransform transform = terrainVisualTransform(x, y, z, actual);
		BlockState visual;
		// Overlay mode only: a suppressed, non-air block is read as air, so the builder leaves its
		// model out while the overlay draws it.
		if (!usesNativeTerrainAnimations() && SUPPRESSED_POSITIONS.contains(posKey) && !actual.isAir()) {
			visual = Blocks.AIR.defaultBlockState();
		} else {
			// Air that a native animation still shows is drawn from NATIVE_TERRAIN_STATES, which
			// gives null when there is no entry. Other blocks go through the state transition, if
			// one is running.
			visual = actual.isAir() ? NATIVE_TERRAIN_STATES.get(posKey) : BlockStateTransitions.visualState(transform == null ? null : transform.stateTransition, actual);
		}
		// A substitute that is the same instance as the real state is stored as null.
		// hasCapturedTerrainVisualState then stays false, so callers take the substitute path only
		// on a real difference.
		if (visual == actual) visual = null;
		if (visual == null) ACTIVE_TERRAIN_VISUAL_STATE.remove();
		else ACTIVE_TERRAIN_VISUAL_STATE.set(visual);
		// The caller keeps the real state; the substitute is read back through
		// capturedTerrainVisualState.
		return actual;
	}

	public static boolean hasCapturedTerrainVisualState() {
		return ACTIVE_TERRAIN_VISUAL_STATE.get() != null;
	}

	/**
	 * Falls back to the given state when nothing was captured for the current block on this
	 * thread.
	 */
	public static BlockState capturedTerrainVisualState(BlockState actual) {
		BlockState visual = ACTIVE_TERRAIN_VISUAL_STATE.get();
		return visual == null ? actual : visual;
	}

	public static RenderShape capturedTerrainRenderShape(BlockState actual) {
		return capturedTerrainVisualState(actual).getRenderShape();
	}

	public static void clearCapturedTerrainVisualState() {
		ACTIVE_TERRAIN_VISUAL_STATE.remove();
	}

	// Stores the transform of the block about to be emitted, together with the section origin
	// derived from its local coordinates.
	public static void beginVanillaTerrainBlock(BlockPos pos, BlockState state, float localX, float localY, float localZ) {
		TerrainVisualTransform transform = terrainVisualTransform(pos.getX(), pos.getY(), pos.getZ(), state);
		NativeTerrainPose pose = transform == null ? null : transform.nativePose;
		BlockStateTransitions.Pose stateTransition = transform == null ? null : transform.stateTransition;
		// Clearing the context when nothing applies keeps the previous block's transform from
		// leaking onto this block's vertices.
		if (pose == null && stateTransition == null) ACTIVE_VANILLA_TERRAIN_BLOCK.remove();
		else ACTIVE_VANILLA_TERRAIN_BLOCK.set(new NativeTerrainContext(pos.getX() - localX, pos.getY() - localY, pos.getZ() - localZ, pos.immutable(), pose, stateTransition));
	}

	/**
	 * Goes through the same lookup as the transform methods, so during a build it also fills the
	 * capture.
	 */
	public static boolean hasTerrainVertexAnimation(int x, int y, int z, BlockState state) {
		return terrainVisualTransform(x, y, z, state) != null;
	}

	/**
	 * Per-vertex path. The state transition is applied first, then the native pose, both for the
	 * given block.
	 */
	public static TerrainVertex transformTerrainVertex(double x, double y, double z, int blockX, int blockY, int blockZ, BlockState state) {
		BlockPos pos = new BlockPos(blockX, blockY, blockZ);
		TerrainVisualTransform transform = terrainVisualTransform(blockX, blockY, blockZ, state);
		return transformTerrainVertex(x, y, z, pos, transform == null ? null : transform.nativePose, transform == null ? null : transform.stateTransition);
	}

	public static TerrainVertex transformTerrainVertex(NativeTerrainContext context, double x, double y, double z) {
		return transformTerrainVertex(x, y, z, context.blockPos(), context.pose(), context.stateTransition());
	}

	private static TerrainVertex transformTerrainVertex(double x, double y, double z, BlockPos pos, NativeTerrainPose nativePose, BlockStateTransitions.Pose stateTransition) {
		BlockStateTransitions.Vertex transitioned = BlockStateTransitions.transform(stateTransition, x, y, z, pos);
		return transformNativeTerrainVertex(transitioned.x(), transitioned.y(), transitioned.z(), nativePose);
	}

	public static TerrainVertex[] transformTerrainQuad(TerrainVertex[] vertices, int blockX, int blockY, int blockZ, BlockState state) {
		BlockPos pos = new BlockPos(blockX, blockY, blockZ);
		TerrainVisualTransform transform = terrainVisualTransform(blockX, blockY, blockZ, state);
		return transformTerrainQuad(vertices, pos, transform == null ? null : transform.nativePose, transform == null ? null : transform.stateTransition);
	}

	public static TerrainVertex[] transformTerrainQuad(NativeTerrainContext context, TerrainVertex[] vertices) {
		return transformTerrainQuad(vertices, context.blockPos(), context.pose(), context.stateTransition());
	}

	public static boolean requiresTerrainQuadTransform(NativeTerrainContext context) {
		// Block state transitions need the whole quad; native poses alone transform vertex by vertex.
		return context != null && context.stateTransition() != null;
	}

	/**
	 * Called after a quad was transformed as a whole, so the next four per-vertex calls on this
	 * thread let their vertices through unchanged.
	 */
	public static void markVanillaTerrainQuadPretransformed() {
		PRETRANSFORMED_VANILLA_TERRAIN_VERTICES.set(4);
	}

	// A pretransformed quad lets its next four vertices skip the per-vertex transform.
	public static boolean consumeVanillaTerrainPretransformedVertex() {
		// Example: after marking, calls return true with the counter at 4, 3 and 2, then at 1 the
		// counter is removed and true is returned. The fifth call returns false.
		int remaining = PRETRANSFORMED_VANILLA_TERRAIN_VERTICES.get();
		if (remaining <= 0) return false;
		if (remaining == 1) PRETRANSFORMED_VANILLA_TERRAIN_VERTICES.remove();
		else PRETRANSFORMED_VANILLA_TERRAIN_VERTICES.set(remaining - 1);
		return true;
	}

	/**
	 * Converts to the transition's vertex type and transforms the quad as a unit, because the
	 * transition needs all corners. Then the native pose is applied to each resulting vertex.
	 */
	private static TerrainVertex[] transformTerrainQuad(TerrainVertex[] vertices, BlockPos pos, NativeTerrainPose nativePose, BlockStateTransitions.Pose stateTransition) {
		BlockStateTransitions.Vertex[] source = new BlockStateTransitions.Vertex[vertices.length];
		for (int i = 0; i < vertices.length; i++) {
			TerrainVertex vertex = vertices[i];
			source[i] = new BlockStateTransitions.Vertex(vertex.x(), vertex.y(), vertex.z());
		}
		BlockStateTransitions.Vertex[] transitioned = BlockStateTransitions.transformQuad(stateTransition, source, pos);
		TerrainVertex[] result = new TerrainVertex[vertices.length];
		for (int i = 0; i < transitioned.length; i++) {
			BlockStateTransitions.Vertex vertex = transitioned[i];
			result[i] = transformNativeTerrainVertex(vertex.x(), vertex.y(), vertex.z(), nativePose);
		}
		return result;
	}

	private static TerrainVertex transformNativeTerrainVertex(double x, double y, double z, NativeTerrainPose nativePose) {
		// Without a native pose, the transitioned position is returned unchanged.
		if (nativePose == null) return new TerrainVertex(x, y, z);

		// Same order as applyVisualPose: scale about the pivot, then tilt around Z, then around X.
		double lx = (x - nativePose.pivotX()) * nativePose.scale();
		double ly = (y - nativePose.pivotY()) * nativePose.scale();
		double lz = (z - nativePose.pivotZ()) * nativePose.scale();
		double xRadians = Math.toRadians(nativePose.xTilt());
		double zRadians = Math.toRadians(nativePose.zTilt());
		double sinX = Math.sin(xRadians), cosX = Math.cos(xRadians);
		double sinZ = Math.sin(zRadians), cosZ = Math.cos(zRadians);

		// Example: pivot (0.5,0.5,0.5), scale 0.5 and no tilt map vertex (1,1,1) to local
		// (0.25,0.25,0.25), which becomes (0.75,0.75,0.75) again in world space.
		double zx = cosZ * lx - sinZ * ly;
		double zy = sinZ * lx + cosZ * ly;
		double worldX = zx;
		// The X tilt leaves x alone and rotates the Z-tilted y together with z.
		double worldY = cosX * zy - sinX * lz;
		double worldZ = sinX * zy + cosX * lz;
		return new TerrainVertex(
			nativePose.pivotX() + worldX,
			nativePose.pivotY() + worldY,
			nativePose.pivotZ() + worldZ
		);
	}

	/**
	 * The context set by beginVanillaTerrainBlock, or null when the current block has no
	 * transform.
	 */
	public static NativeTerrainContext vanillaTerrainContext() {
		return ACTIVE_VANILLA_TERRAIN_BLOCK.get();
	}

	/**
	 * Also drops any unconsumed pretransformed count, so it cannot carry over to the next block.
	 */
	public static void endVanillaTerrainBlock() {
		ACTIVE_VANILLA_TERRAIN_BLOCK.remove();
		PRETRANSFORMED_VANILLA_TERRAIN_VERTICES.remove();
	}

	public static boolean hasSuppressedModels() {
		return !SUPPRESSED_POSITIONS.isEmpty();
	}

	public static void beginVanillaTerrainBuild() {
		// Start each section build without state left over from a previous build on this thread.
		ACTIVE_TERRAIN_VISUAL_STATE.remove();
		// A fresh capture makes each position resolve once per section build.
		ACTIVE_TERRAIN_TRANSFORM_CAPTURE.set(new TerrainTransformCapture());
	}

	/**
	 * Decides whether a vanilla section that just compiled on this thread needs a handshake token.
	 * It does if a waiting start or release lies in the section, if transforms were baked, or if
	 * the section currently shows baked transforms that the new mesh replaces. The token waits in
	 * ACTIVE_TERRAIN_BUILD for bindCompiledTerrainMesh.
	 */
	public static void terrainSectionCompiled(SectionPos section) {
		long sectionKey = section.asLong();
		boolean startsAnimation = hasPositionInSection(START_WAITING, sectionKey);
		boolean finishesAnimation = hasPositionInSection(RELEASE_WAITING, sectionKey);
		TerrainTransformCapture capture = ACTIVE_TERRAIN_TRANSFORM_CAPTURE.get();
		ACTIVE_TERRAIN_TRANSFORM_CAPTURE.remove();
		Map<Long, TerrainVisualTransform> transforms = capture == null ? Map.of() : capture.transforms;
		// This is checked even with no transforms. A section that showed posed blocks must still
		// report its unposed mesh, so that promoteVisibleTerrainTransforms clears the old entries.
		boolean replacesVisibleAnimation = hasPositionInSection(VISIBLE_TERRAIN_TRANSFORMS.keySet(), sectionKey);
		if (!startsAnimation && !finishesAnimation && transforms.isEmpty() && !replacesVisibleAnimation) {
			ACTIVE_TERRAIN_BUILD.remove();
		} else {
			// The copy detaches the token from the thread-local capture's map before the frame
			// side reads it.
			ACTIVE_TERRAIN_BUILD.set(new TerrainBuildToken(sectionKey, startsAnimation, finishesAnimation, Map.copyOf(transforms)));
		}
		ACTIVE_TERRAIN_VISUAL_STATE.remove();
	}

	// Binds this thread's build token to the mesh it produced.
	public static SectionMesh bindCompiledTerrainMesh(SectionMesh mesh) {
		// Removing the token once it is read keeps one build's token from being bound to a later
		// mesh on the same thread.
		TerrainBuildToken token = ACTIVE_TERRAIN_BUILD.get();
		ACTIVE_TERRAIN_BUILD.remove();
		if (token != null) TERRAIN_BUILD_TOKENS.put(mesh, token);
		return mesh;
	}

	// Once a mesh becomes visible, its token is queued for the next handshake drain.
	public static void terrainSectionMeshReplaced(SectionMesh mesh) {
		// remove ensures each token is queued at most once, even if the same mesh is reported
		// again.
		TerrainBuildToken token = TERRAIN_BUILD_TOKENS.remove(mesh);
		if (token != null) SECTION_MESH_SWAPS.add(token);
	}

	/**
	 * Sodium counterpart of beginVanillaTerrainBuild that also starts the modeled and omitted
	 * record.
	 */
	public static void beginSodiumTerrainBuild() {
		ACTIVE_TERRAIN_VISUAL_STATE.remove();
		ACTIVE_TERRAIN_TRANSFORM_CAPTURE.set(new TerrainTransformCapture());
		ACTIVE_SODIUM_CAPTURE.set(new SodiumTerrainCapture());
	}

	/**
	 * Records that the builder reached this position and whether it left the model out. Calls
	 * outside a Sodium build are ignored.
	 */
	public static void sodiumTerrainModelVisited(BlockPos pos, boolean omitted) {
		SodiumTerrainCapture capture = ACTIVE_SODIUM_CAPTURE.get();
		if (capture == null) return;
		long posKey = pos.asLong();
		capture.modeled.add(posKey);
		if (omitted) capture.omitted.add(posKey);
	}

	// Ties the animation positions this Sodium build has handled to its output, so they are
	// released once that output becomes visible.
	public static void bindSodiumTerrainOutput(Object output, SectionPos section) {
		SodiumTerrainCapture capture = ACTIVE_SODIUM_CAPTURE.get();
		ACTIVE_SODIUM_CAPTURE.remove();
		ACTIVE_TERRAIN_VISUAL_STATE.remove();
		TerrainTransformCapture transformCapture = ACTIVE_TERRAIN_TRANSFORM_CAPTURE.get();
		ACTIVE_TERRAIN_TRANSFORM_CAPTURE.remove();
		// All thread-locals are cleared before this early return, so an incomplete call leaves
		// nothing behind for the next build.
		if (output == null || section == null || capture == null) return;
		Map<Long, TerrainVisualTransform> transforms = transformCapture == null ? Map.of() : transformCapture.transforms;

		Set<Long> starts = new HashSet<>();
		Set<Long> finishes = new HashSet<>();
		long sectionKey = section.asLong();
		for (long posKey : START_WAITING) {
			if (SectionPos.of(BlockPos.of(posKey)).asLong() != sectionKey) continue;
			// Native mode confirms a start only where this build drew the block, now with its
			// published pose. Overlay mode confirms where the static model was not drawn, so the
			// overlay alone shows the block.
			if (NATIVE_SODIUM_TERRAIN) {
				if (capture.modeled.contains(posKey) && !capture.omitted.contains(posKey)) {
					starts.add(posKey);
				}
			} else if (!capture.modeled.contains(posKey) || capture.omitted.contains(posKey)) {
				starts.add(posKey);
			}
		}
		for (long posKey : RELEASE_WAITING) {
			// A release is confirmed where the build did not omit the block, meaning its static
			// model is in this output again.
			if (SectionPos.of(BlockPos.of(posKey)).asLong() == sectionKey && !capture.omitted.contains(posKey)) {
				finishes.add(posKey);
			}
		}
		boolean replacesVisibleAnimation = hasPositionInSection(VISIBLE_TERRAIN_TRANSFORMS.keySet(), sectionKey);
		// As on the vanilla path, a build that touches no waiting position, bakes nothing and
		// replaces nothing visible gets no token.
		if (starts.isEmpty() && finishes.isEmpty() && transforms.isEmpty() && !replacesVisibleAnimation) return;

		SODIUM_BUILD_TOKENS.put(output, new SodiumTerrainToken(sectionKey, Set.copyOf(starts), Set.copyOf(finishes), Map.copyOf(transforms)));
	}

	public static void sodiumTerrainOutputVisible(Object output) {
		SodiumTerrainToken token = SODIUM_BUILD_TOKENS.remove(output);
		if (token != null) SODIUM_MESH_UPLOADS.add(token);
	}

	/**
	 * Updates the local player's mining. It resets state on a level change, flushes rebuild
	 * requests and handshakes, and expires unmatched server events. Then it starts, updates or
	 * ends the local Mining from the game mode's destroy position and stage. A missing level,
	 * player, game mode or destroy target, or an air block, ends local mining through clearMining.
	 */
	static void trackMining(Minecraft client) {
		if (client.level != activeLevel) {
			resetForLevel();
			activeLevel = client.level;
		}

		drainTerrainRebuilds(client);
		drainTerrainHandshakes();
		expirePendingServerEvents(System.nanoTime());
		if (client.level == null || client.player == null || client.gameMode == null) {
			clearMining();
			return;
		}

		if (!client.gameMode.isDestroying()) {
			clearMining();
			return;
		}

		BlockPos pos = ((MultiPlayerGameModeAccessor) client.gameMode).blockmotion$getDestroyBlockPos();
		if (pos == null) {
			clearMining();
			return;
		}

		int stage = client.gameMode.getDestroyStage();
		// A negative stage is raised to 0, so impulse magnitudes never fall below the stage-0
		// values.
		if (stage < 0) stage = 0;

		BlockState state = client.level.getBlockState(pos);
		if (state.isAir()) {
			clearMining();
			return;
		}

		RemoteMiningGroup remoteGroup = REMOTE_GROUPS.get(pos.asLong());
		// When others mine the same block, the strongest stage drives the shared animation. For
		// example, a local 3 with remote 5 and 2 gives 5.
		int effectiveStage = remoteGroup == null ? stage : Math.max(stage, remoteGroup.maxStage());
		// The same position showing the same block, in any of its states, continues the animation.
		// Anything else sends the old one back and takes over a new one.
		if (mining != null && mining.pos.equals(pos) && sameVisualBlock(mining.state, state)) {
			mining.update(state, effectiveStage);
		} else {
			clearMining();
			// Reusing the remote group's animation gives local and remote mining one overlay
			// instead of two drawings of the same block.
			if (remoteGroup != null && sameVisualBlock(remoteGroup.animation.state, state)) {
				mining = remoteGroup.animation;
				mining.resume(state, effectiveStage);
			} else {
				mining = takeOverlayForMining(pos.immutable(), state, effectiveStage);
			}
			// suppress runs only when the animation is new or taken over, not on every update.
			suppress(pos);
		}
	}

	/**
	 * Handles a progress report from another breaker. A stage outside 0..9 ends that breaker's
	 * part, and a report for a different block first detaches it from the old one. Air blocks are
	 * ignored. The local player's own id is skipped because trackMining covers it.
	 */
	public static void remoteMiningProgress(int breakerId, BlockPos pos, int stage) {
		Minecraft client = Minecraft.getInstance();
		if (client.level == null || client.player != null && client.player.getId() == breakerId) return;

		RemoteMiningSource previous = REMOTE_SOURCES.get(breakerId);
		if (previous != null && (!previous.pos.equals(pos) || stage < 0 || stage > 9)) {
			detachRemoteSource(breakerId, previous.pos);
		}
		if (stage < 0 || stage > 9) return;

		BlockPos immutablePos = pos.immutable();
		BlockState state = client.level.getBlockState(immutablePos);
		if (state.isAir()) return;

		REMOTE_SOURCES.put(breakerId, new RemoteMiningSource(immutablePos, stage));
		RemoteMiningGroup group = REMOTE_GROUPS.get(immutablePos.asLong());
		if (group == null) {
			Mining animation;
			// The first remote breaker on a block the local player is already mining adopts the
			// local animation instead of creating a second one.
			if (mining != null && mining.pos.equals(immutablePos) && sameVisualBlock(mining.state, state)) {
				animation = mining;
			} else {
				animation = takeOverlayForMining(immutablePos, state, stage);
			}
			group = new RemoteMiningGroup(immutablePos, animation);
			REMOTE_GROUPS.put(immutablePos.asLong(), group);
		}
		group.stages.put(breakerId, stage);
		// update fires a new impulse only when the maximum stage actually changes.
		group.animation.update(state, group.maxStage());
		suppress(immutablePos);
	}

	/**
	 * Removes one breaker; while others remain, the group keeps running at their maximum stage.
	 * When the last one leaves, the animation springs back, unless the local player still owns it.
	 * The return replaces any older return of the same block here.
	 */
	private static void detachRemoteSource(int breakerId, BlockPos pos) {
		REMOTE_SOURCES.remove(breakerId);
		RemoteMiningGroup group = REMOTE_GROUPS.get(pos.asLong());
		if (group == null) return;

		group.stages.remove(breakerId);
		if (!group.stages.isEmpty()) {
			group.animation.update(group.animation.state, group.maxStage());
			return;
		}

		REMOTE_GROUPS.remove(pos.asLong());
		if (mining == group.animation) return;

		group.animation.beginReturn();
		RETURNS.removeIf(candidate -> sameOverlay(candidate.pos, candidate.state, group.animation.pos, group.animation.state));
		RETURNS.addLast(group.animation);
	}

	/**
	 * Starts a placement of the block and its linked partner as one group. All parts share a pivot
	 * and a position set, and each later part copies the first part's motion. For example, door
	 * halves at y 64 and 65 pop in together about a pivot between them.
	 */
	public static void placeBlock(BlockPos pos, BlockState fallback) {
		Minecraft client = Minecraft.getInstance();
		List<BlockPart> parts = linkedVisualParts(client.level, pos, fallback);
		Vec3 pivot = groupPivot(client.level, parts);
		Set<Long> groupPositions = new HashSet<>();
		for (BlockPart part : parts) groupPositions.add(part.pos.asLong());

		Placement leader = null;
		for (BlockPart part : parts) {
			// placeBlockPart always returns the first part's Placement, so every later part copies
			// that same leader.
			leader = placeBlockPart(part.pos, part.state, pivot, Set.copyOf(groupPositions), leader);
		}
	}

	// Every committed client change feeds the state transitions. A local placement of a linked
	// block (door, bed, ...) also starts its placement animation here unless one already owns it.
	public static void clientBlockCommitted(BlockPos pos, BlockState previous, BlockState installed) {
		if (BlockStateTransitions.stateChanged(pos, previous, installed)) {
			// A changed state rebuilds the block and its neighbors, and the linked partner's
			// neighborhood too, since their faces and poses may depend on it.
			markTerrainNeighborhoodDirty(pos);
			TerrainVisualPartner partner = linkedVisualPartner(pos, installed);
			if (partner != null) markTerrainNeighborhoodDirty(partner.pos);
		}

		// Only local placements of linked blocks with a standard model onto air or a replaceable
		// block start here. Other placements come through placeBlock directly or through a
		// confirmed server change.
		if (!LOCAL_PLACEMENT_COMMIT.get() || !isLinkedVisualBlock(installed)
			|| installed.isAir() || installed.getRenderShape() != RenderShape.MODEL
			|| !previous.isAir() && !previous.canBeReplaced()) return;
		// Any running placement whose group holds this position with the same block counts as the
		// owner. Committing a door's second half therefore does not restart the pair.
		boolean alreadyOwned = PLACEMENTS.stream()
			.anyMatch(placement -> placement.groupPositions.contains(pos.asLong()) && sameVisualBlock(placement.fallback, installed));
		if (!alreadyOwned) placeBlock(pos, installed);
	}

	public static void beginLocalPlacementCommit() {
		LOCAL_PLACEMENT_COMMIT.set(true);
	}

	public static void endLocalPlacementCommit() {
		LOCAL_PLACEMENT_COMMIT.remove();
	}

	// Double blocks and beds, whose two parts animate as one group.
	public static boolean isLinkedVisualBlock(BlockState state) {
		// Chests are not counted here, although linkedVisualPartner pairs double chests for the
		// other callers.
		return state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
			|| state.hasProperty(BlockStateProperties.BED_PART) && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING);
	}

	/**
	 * Prefers to continue an existing mining animation of this block, keeping its current scale
	 * and tilt. Failing that it restarts a matching placement, and only then starts fresh at scale
	 * 0. Both kinds of match are taken out of their lists either way, so no duplicate overlay
	 * stays behind.
	 */
	private static Placement placeBlockPart(BlockPos pos, BlockState fallback, Vec3 pivot, Set<Long> groupPositions, Placement leader) {
		Mining source = takeMatchingMiningOverlay(pos, fallback);
		Placement placement = takeMatchingPlacementOverlay(pos, fallback);
		if (source != null) {
			placement = new Placement(source, fallback);
		} else if (placement != null) {
			placement.restart(fallback);
		} else {
			placement = new Placement(pos.immutable(), fallback);
		}
		// Pivot and group are overwritten for every source, so a reused animation adopts the new
		// group's pivot.
		placement.pivot = pivot;
		placement.groupPositions = groupPositions;
		if (leader != null) placement.copyMotionFrom(leader);
		PLACEMENTS.addLast(placement);
		suppress(pos);
		return leader == null ? placement : leader;
	}

	// The given block plus its linked partner. When the partner is not (yet) in the world as the
	// same block, its derived state is used instead.
	private static List<BlockPart> linkedVisualParts(ClientLevel level, BlockPos pos, BlockState state) {
		List<BlockPart> parts = new ArrayList<>();
		parts.add(new BlockPart(pos.immutable(), state));
		if (level == null) return parts;
		TerrainVisualPartner partner = linkedVisualPartner(pos, state);
		if (partner == null) return parts;

		BlockState actual = level.getBlockState(partner.pos);
		// Chests accept only a matching partner that already exists in the world. Doors and beds
		// use the real partner when it is the same block, otherwise the derived state, so a half
		// that is not there yet can still animate.
		BlockState other = partner.kind == TerrainVisualKind.CHEST
			? chestPartnerVisualState(state, actual, partner.derived)
			: sameVisualBlock(actual, state) ? actual : partner.derived;
		// A partner that is air, or that has neither a standard model nor a block entity, is left
		// out, and the group then has one part.
		if (other != null && !other.isAir()
			&& (other.getRenderShape() == RenderShape.MODEL || other.hasBlockEntity())) {
			parts.add(new BlockPart(partner.pos.immutable(), other));
		}
		return parts;
	}

	/**
	 * Derives the other half's position and state from the block's own properties. Double blocks
	 * look up or down by half, beds step along or against their facing, and non-single chests step
	 * sideways. Example: a bed FOOT facing north pairs with the HEAD one block north; a LEFT chest
	 * facing north pairs one block east.
	 */
	private static TerrainVisualPartner linkedVisualPartner(BlockPos pos, BlockState state) {
		if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
			DoubleBlockHalf half = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF);
			BlockPos otherPos = half == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
			BlockState derived = state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF,
				half == DoubleBlockHalf.LOWER ? DoubleBlockHalf.UPPER : DoubleBlockHalf.LOWER
			);
			return new TerrainVisualPartner(otherPos.immutable(), derived, TerrainVisualKind.STRUCTURE);
		}

		if (state.hasProperty(BlockStateProperties.BED_PART) && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
			BedPart part = state.getValue(BlockStateProperties.BED_PART);
			Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
			BlockPos otherPos = part == BedPart.FOOT
				? pos.relative(facing)
				: pos.relative(facing.getOpposite());
			BlockState derived = state.setValue(BlockStateProperties.BED_PART, part == BedPart.FOOT ? BedPart.HEAD : BedPart.FOOT);
			return new TerrainVisualPartner(otherPos.immutable(), derived, TerrainVisualKind.STRUCTURE);
		}

		if (state.hasProperty(BlockStateProperties.CHEST_TYPE) && state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
			ChestType type = state.getValue(BlockStateProperties.CHEST_TYPE);
			if (type == ChestType.SINGLE) return null;
			Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
			Direction connection = type == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
			BlockState derived = state.setValue(BlockStateProperties.CHEST_TYPE, type.getOpposite());
			return new TerrainVisualPartner(pos.relative(connection).immutable(), derived, TerrainVisualKind.CHEST);
		}
		return null;
	}

	// Accepts only a same-block chest facing the same way: either already the expected half, or a
	// single chest shown as that half. Anything else has no partner.
	private static BlockState chestPartnerVisualState(BlockState source, BlockState actual, BlockState expected) {
		if (!sameVisualBlock(actual, source) || !actual.hasProperty(BlockStateProperties.CHEST_TYPE)
			|| !actual.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
			|| actual.getValue(BlockStateProperties.HORIZONTAL_FACING) != source.getValue(BlockStateProperties.HORIZONTAL_FACING)) return null;
		ChestType actualType = actual.getValue(BlockStateProperties.CHEST_TYPE);
		ChestType expectedType = expected.getValue(BlockStateProperties.CHEST_TYPE);
		if (actualType == expectedType) return actual;
		// Example: expected RIGHT with actual SINGLE returns the chest shown as RIGHT; actual LEFT
		// returns null.
		return actualType == ChestType.SINGLE ? actual.setValue(BlockStateProperties.CHEST_TYPE, expectedType) : null;
	}

	// Center of the union of the parts' shapes, or of their block cells when none has a shape.
	private static Vec3 groupPivot(BlockGetter level, List<BlockPart> parts) {
		double shapeMinX = Double.POSITIVE_INFINITY;
		double shapeMinY = Double.POSITIVE_INFINITY;
		double shapeMinZ = Double.POSITIVE_INFINITY;
		double shapeMaxX = Double.NEGATIVE_INFINITY;
		double shapeMaxY = Double.NEGATIVE_INFINITY;
		double shapeMaxZ = Double.NEGATIVE_INFINITY;
		boolean hasShape = false;
		if (level != null) {
			for (BlockPart part : parts) {
				VoxelShape shape = part.state.getShape(level, part.pos);
				// Empty shapes are skipped. If every shape is empty, the whole-cell fallback below
				// is used.
				if (shape.isEmpty()) continue;
				AABB bounds = shape.bounds();
				shapeMinX = Math.min(shapeMinX, part.pos.getX() + bounds.minX);
				shapeMinY = Math.min(shapeMinY, part.pos.getY() + bounds.minY);
				shapeMinZ = Math.min(shapeMinZ, part.pos.getZ() + bounds.minZ);
				shapeMaxX = Math.max(shapeMaxX, part.pos.getX() + bounds.maxX);
				shapeMaxY = Math.max(shapeMaxY, part.pos.getY() + bounds.maxY);
				shapeMaxZ = Math.max(shapeMaxZ, part.pos.getZ() + bounds.maxZ);
				hasShape = true;
			}
		}
		if (hasShape) {
			// Example: full-cube parts at (0,64,0) and (0,65,0) span y 64 to 66, giving a pivot of
			// (0.5, 65, 0.5).
			return new Vec3((shapeMinX + shapeMaxX) * 0.5, (shapeMinY + shapeMaxY) * 0.5, (shapeMinZ + shapeMaxZ) * 0.5);
		}

		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
		for (BlockPart part : parts) {
			minX = Math.min(minX, part.pos.getX());  minY = Math.min(minY, part.pos.getY());  minZ = Math.min(minZ, part.pos.getZ());
			maxX = Math.max(maxX, part.pos.getX());  maxY = Math.max(maxY, part.pos.getY());  maxZ = Math.max(maxZ, part.pos.getZ());
		}
		// The +1 covers the far edge of the last cell. Cells at y 64 and 65 give (64+65+1)*0.5 =
		// 65.
		return new Vec3((minX + maxX + 1) * 0.5, (minY + maxY + 1) * 0.5, (minZ + maxZ + 1) * 0.5);
	}

	// Block changes from the server are only animated once a matching place/break sound confirms
	// them. The sound may arrive before or after the change, so each side waits briefly for the other.
	public static void serverBlockChanged(BlockPos pos, BlockState previous, BlockState installed) {
		long now = System.nanoTime();
		// A block turning into air is a possible break, and it waits for the block's break sound.
		if (!previous.isAir() && installed.isAir()) {
			recordPossibleRemoteRemoval(pos, previous, now);
			return;
		}
		// A placement here goes from air or a replaceable block to a different block that draws a
		// model or has a block entity. State changes within one block are not animated here.
		if ((previous.isAir() || previous.canBeReplaced())
			&& !installed.isAir()
			&& (installed.getRenderShape() == RenderShape.MODEL || installed.hasBlockEntity())
			&& !sameVisualBlock(previous, installed)) {
			PendingInstallation pending = new PendingInstallation(pos.immutable(), installed, now);
			// A matching sound that arrived earlier confirms the change at once; otherwise it
			// waits for a later sound.
			if (!confirmInstallationWithEarlierSound(pending)) {
				PENDING_SERVER_INSTALLS.put(pos.asLong(), pending);
				PENDING_SERVER_INSTALL_EXPIRATIONS.addLast(pending);
			}
		}
	}

	private static void recordPossibleRemoteRemoval(BlockPos pos, BlockState previous, long now) {
		Minecraft client = Minecraft.getInstance();
		// Keeps any block entity the level still holds at the position, so a confirmed collapse
		// can draw it.
		BlockEntity retained = client.level == null ? null : client.level.getBlockEntity(pos);
		PendingRemoval pending = new PendingRemoval(pos.immutable(), previous, retained, now);
		if (!confirmRemovalWithEarlierSound(pending)) {
			PENDING_SERVER_REMOVALS.put(pos.asLong(), pending);
			PENDING_SERVER_REMOVAL_EXPIRATIONS.addLast(pending);
		}
	}

	private static void serverBlockBroken(BlockPos pos, BlockState state, BlockEntity retained) {
		// Skipped when a collapse of this block at this position is already running, for example
		// one started by the local break.
		if (!state.isAir() && BREAKS.stream().noneMatch(animation -> animation.matches(pos, state))) {
			createBreakOverlay(pos, state, retained);
		}
	}

	/**
	 * Pairs a sound with pending removals and installations of blocks whose center lies within one
	 * block of the sound on each axis. A sound at x 10.5 scans block x from ceil(9.0) to
	 * floor(11.0), so 9 to 11, exactly the cells matchesSound can accept. A sound that matched
	 * nothing is kept for a change that arrives later.
	 */
	public static void serverBlockSound(double x, double y, double z, Holder<SoundEvent> sound) {
		long now = System.nanoTime();
		SoundEvent emitted = sound.value();
		boolean matched = false;
		int minX = (int) Math.ceil(x - 1.5);
		int minY = (int) Math.ceil(y - 1.5);
		int minZ = (int) Math.ceil(z - 1.5);
		int maxX = (int) Math.floor(x + 0.5);
		int maxY = (int) Math.floor(y + 0.5);
		int maxZ = (int) Math.floor(z + 0.5);
		for (int blockX = minX; blockX <= maxX; blockX++) {
			for (int blockY = minY; blockY <= maxY; blockY++) {
				for (int blockZ = minZ; blockZ <= maxZ; blockZ++) {
					long posKey = BlockPos.asLong(blockX, blockY, blockZ);
					PendingRemoval removal = PENDING_SERVER_REMOVALS.get(posKey);
					if (removal != null) {
						// Expired entries met on the way are dropped. The two-argument remove
						// leaves a newer entry under the same key untouched.
						if (isPendingEventExpired(removal.observedNanos, now)) {
							PENDING_SERVER_REMOVALS.remove(posKey, removal);
						} else if (matchesSound(removal.pos, removal.state.getSoundType().getBreakSound(), x, y, z, emitted)
							&& PENDING_SERVER_REMOVALS.remove(posKey, removal)) {
							serverBlockBroken(removal.pos, removal.state, removal.retained);
							matched = true;
						}
					}
					PendingInstallation installation = PENDING_SERVER_INSTALLS.get(posKey);
					if (installation != null) {
						if (isPendingEventExpired(installation.observedNanos, now)) {
							PENDING_SERVER_INSTALLS.remove(posKey, installation);
						} else if (matchesSound(installation.pos, installation.state.getSoundType().getPlaceSound(), x, y, z, emitted)
							&& PENDING_SERVER_INSTALLS.remove(posKey, installation)) {
							confirmServerInstallation(installation);
							matched = true;
						}
					}
				}
			}
		}
		// A sound that confirmed at least one change is not stored for later changes.
		if (!matched) addPendingServerSound(x, y, z, emitted, now);
	}

	private static boolean confirmInstallationWithEarlierSound(PendingInstallation pending) {
		PendingBlockSound sound = takeMatchingPendingSound(
			pending.pos,
			pending.state.getSoundType().getPlaceSound(),
			pending.observedNanos
		);
		if (sound == null) return false;
		confirmServerInstallation(pending);
		return true;
	}

	private static boolean confirmRemovalWithEarlierSound(PendingRemoval pending) {
		PendingBlockSound sound = takeMatchingPendingSound(
			pending.pos,
			pending.state.getSoundType().getBreakSound(),
			pending.observedNanos
		);
		if (sound == null) return false;
		serverBlockBroken(pending.pos, pending.state, pending.retained);
		return true;
	}

	// Takes the earliest unexpired pending sound of the expected event within one block of the
	// position, searching the sound buckets around it.
	private static PendingBlockSound takeMatchingPendingSound(BlockPos pos, SoundEvent expected, long now) {
		PendingBlockSound earliest = null;
		// Sounds are bucketed by floored position, and a match must lie within 1.0 of the block
		// center, so only buckets within one block can hold one. Block x 10 accepts sounds at x
		// 9.5 to 11.5, which fall in buckets 9, 10 and 11.
		for (int bucketX = pos.getX() - 1; bucketX <= pos.getX() + 1; bucketX++) {
			for (int bucketY = pos.getY() - 1; bucketY <= pos.getY() + 1; bucketY++) {
				for (int bucketZ = pos.getZ() - 1; bucketZ <= pos.getZ() + 1; bucketZ++) {
					long bucketKey = BlockPos.asLong(bucketX, bucketY, bucketZ);
					Map<Long, PendingBlockSound> bucket = PENDING_SERVER_SOUNDS.get(bucketKey);
					if (bucket == null) continue;
					Iterator<PendingBlockSound> sounds = bucket.values().iterator();
					while (sounds.hasNext()) {
						PendingBlockSound sound = sounds.next();
						// Expired sounds are pruned while scanning, and emptied buckets are
						// removed.
						if (isPendingEventExpired(sound.observedNanos, now)) {
							sounds.remove();
						} else if (matchesSound(pos, expected, sound.x, sound.y, sound.z, sound.sound)
							&& (earliest == null || sound.observedNanos < earliest.observedNanos)) {
							earliest = sound;
						}
					}
					if (bucket.isEmpty()) PENDING_SERVER_SOUNDS.remove(bucketKey, bucket);
				}
			}
		}
		// Only the earliest match is consumed, so one sound confirms one change.
		if (earliest != null) removePendingServerSound(earliest);
		return earliest;
	}

	private static void addPendingServerSound(double x, double y, double z, SoundEvent sound, long now) {
		long bucketKey = BlockPos.asLong((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
		// The pre-increment gives ids starting at 1.
		PendingBlockSound pending = new PendingBlockSound(++nextPendingSoundId, bucketKey, x, y, z, sound, now);
		PENDING_SERVER_SOUNDS.computeIfAbsent(bucketKey, ignored -> new HashMap<>()).put(pending.id, pending);
		PENDING_SERVER_SOUND_EXPIRATIONS.addLast(pending);
	}

	private static void removePendingServerSound(PendingBlockSound pending) {
		Map<Long, PendingBlockSound> bucket = PENDING_SERVER_SOUNDS.get(pending.bucketKey);
		if (bucket == null) return;
		bucket.remove(pending.id, pending);
		if (bucket.isEmpty()) PENDING_SERVER_SOUNDS.remove(pending.bucketKey, bucket);
	}

	private static boolean matchesSound(BlockPos pos, SoundEvent expected, double x, double y, double z, SoundEvent emitted) {
		// Sound events are compared by identity, plus a distance of at most 1.0 on each axis from
		// the block center.
		return expected == emitted
			&& Math.abs(pos.getX() + 0.5 - x) <= 1.0
			&& Math.abs(pos.getY() + 0.5 - y) <= 1.0
			&& Math.abs(pos.getZ() + 0.5 - z) <= 1.0;
	}

	private static void confirmServerInstallation(PendingInstallation pending) {
		BlockPos pos = pending.pos;
		// Skip when a placement of this block is already running, unless it replaces a block that
		// is still collapsing at the same position.
		boolean replacingBrokenInstance = BREAKS.stream().anyMatch(animation -> animation.pos.equals(pos));
		boolean placementAlreadyRunning = PLACEMENTS.stream()
			.anyMatch(placement -> placement.groupPositions.contains(pos.asLong()) && sameVisualBlock(placement.fallback, pending.state))
			|| FADE_OUTS.stream()
				.anyMatch(placement -> placement.groupPositions.contains(pos.asLong()) && sameVisualBlock(placement.fallback, pending.state));
		// A block broken and placed again while its collapse still runs gets a fresh placement,
		// even if an older placement of it is still listed.
		if (!replacingBrokenInstance && placementAlreadyRunning) return;
		placeBlock(pos, pending.state);
	}

	/**
	 * Each deque is in observation order, so scanning stops at the first unexpired entry.
	 */
	private static void expirePendingServerEvents(long now) {
		while (!PENDING_SERVER_INSTALL_EXPIRATIONS.isEmpty() && isPendingEventExpired(PENDING_SERVER_INSTALL_EXPIRATIONS.peekFirst().observedNanos, now)) {
			PendingInstallation pending = PENDING_SERVER_INSTALL_EXPIRATIONS.removeFirst();
			PENDING_SERVER_INSTALLS.remove(pending.pos.asLong(), pending);
		}
		while (!PENDING_SERVER_REMOVAL_EXPIRATIONS.isEmpty() && isPendingEventExpired(PENDING_SERVER_REMOVAL_EXPIRATIONS.peekFirst().observedNanos, now)) {
			PendingRemoval pending = PENDING_SERVER_REMOVAL_EXPIRATIONS.removeFirst();
			PENDING_SERVER_REMOVALS.remove(pending.pos.asLong(), pending);
		}
		while (!PENDING_SERVER_SOUND_EXPIRATIONS.isEmpty() && isPendingEventExpired(PENDING_SERVER_SOUND_EXPIRATIONS.peekFirst().observedNanos, now)) {
			removePendingServerSound(PENDING_SERVER_SOUND_EXPIRATIONS.removeFirst());
		}
	}

	private static boolean isPendingEventExpired(long observedNanos, long now) {
		// Strictly greater, so an entry observed exactly 500 ms ago still counts as live.
		return now - observedNanos > PLACEMENT_TIMEOUT_NANOS;
	}

	/**
	 * Overlay mode reads the per-frame cache once prepareRenderFrame has filled it. Outlines,
	 * breaking overlays and the overlay block then see identical values within a frame; before
	 * that, the pose is computed live.
	 */
	public static VisualPose visualPose(BlockPos pos) {
		if (pos == null) return null;
		if (usesNativeTerrainAnimations()) {
			// Native terrain shows the transform of the last visible section build.
			TerrainVisualTransform visible = VISIBLE_TERRAIN_TRANSFORMS.get(pos.asLong());
			return visible == null ? null : toVisualPose(pos, visible.nativePose);
		}
		return frameVisualPosesReady ? FRAME_VISUAL_POSES.get(pos.asLong()) : liveVisualPose(pos);
	}

	// Converts a world-space pivot into one relative to the block.
	private static VisualPose toVisualPose(BlockPos pos, NativeTerrainPose nativePose) {
		if (nativePose == null) return null;
		return new VisualPose(
			nativePose.scale(),
			nativePose.xTilt(),
			nativePose.zTilt(),
			nativePose.pivotX() - pos.getX(),
			nativePose.pivotY() - pos.getY(),
			nativePose.pivotZ() - pos.getZ()
		);
	}

	/**
	 * In native mode only the transition baked into the visible mesh counts, matching what the
	 * terrain shows. Overlay mode asks BlockStateTransitions directly.
	 */
	private static BlockStateTransitions.Pose visibleStateTransition(BlockPos pos) {
		if (!usesNativeTerrainAnimations()) return BlockStateTransitions.pose(pos.getX(), pos.getY(), pos.getZ());
		TerrainVisualTransform visible = VISIBLE_TERRAIN_TRANSFORMS.get(pos.asLong());
		return visible == null ? null : visible.stateTransition;
	}

	/**
	 * Searches owners in a fixed priority: local mining, remote groups, returns, breaks,
	 * placements, fade-outs, then the outline handoff. Within a deque the newest entry wins. An
	 * owner still waiting for its terrain yields null rather than falling through, so nothing is
	 * posed before its overlay starts.
	 */
	private static VisualPose liveVisualPose(BlockPos pos) {
		if (!isTerrainReady(pos)) return null;
		if (mining != null && mining.contains(pos)) return isTerrainReady(mining) ? VisualPose.of(mining, pos) : null;
		for (RemoteMiningGroup remote : REMOTE_GROUPS.values()) {
			if (remote.animation.contains(pos)) return isTerrainReady(remote.animation) ? VisualPose.of(remote.animation, pos) : null;
		}
		for (Iterator<Mining> returns = RETURNS.descendingIterator(); returns.hasNext(); ) {
			Mining animation = returns.next();
			if (animation.contains(pos)) return isTerrainReady(animation) ? VisualPose.of(animation, pos) : null;
		}
		for (Iterator<Mining> breaks = BREAKS.descendingIterator(); breaks.hasNext(); ) {
			Mining animation = breaks.next();
			if (animation.contains(pos)) return isTerrainReady(animation) ? VisualPose.of(animation, pos) : null;
		}
		for (Iterator<Placement> placements = PLACEMENTS.descendingIterator(); placements.hasNext(); ) {
			Placement animation = placements.next();
			if (animation.pos.equals(pos)) return isTerrainReady(animation) ? VisualPose.of(animation, pos) : null;
		}
		for (Iterator<Placement> fades = FADE_OUTS.descendingIterator(); fades.hasNext(); ) {
			Placement animation = fades.next();
			if (animation.pos.equals(pos)) return isTerrainReady(animation) ? VisualPose.of(animation, pos) : null;
		}
		return OUTLINE_HANDOFF_POSES.get(pos.asLong());
	}

	/**
	 * The animation pose goes onto the stack first, and the state transition's own transform is
	 * applied on top of it.
	 */
	public static void applyVisualPose(PoseStack poseStack, BlockPos pos) {
		applyVisualPose(poseStack, visualPose(pos));
		if (pos != null) BlockStateTransitions.applyVisualPose(poseStack, visibleStateTransition(pos));
	}

	// Outlines and breaking overlays follow the same pose and state transition as the block itself.
	public static void applyOutlineVisualPose(PoseStack poseStack, BlockPos pos) {
		applySynchronizedAuxiliaryVisualPose(poseStack, pos);
	}

	public static void applyBreakingVisualPose(PoseStack poseStack, BlockPos pos) {
		applySynchronizedAuxiliaryVisualPose(poseStack, pos);
	}

	private static void applySynchronizedAuxiliaryVisualPose(PoseStack poseStack, BlockPos pos) {
		if (pos == null) return;
		VisualPose visual = visualPose(pos);
		BlockStateTransitions.Pose stateTransition = visibleStateTransition(pos);
		applyVisualPose(poseStack, visual);
		BlockStateTransitions.applyVisualPose(poseStack, stateTransition);
	}

	public static BlockState auxiliaryVisualState(BlockPos pos, BlockState actual) {
		return pos == null || actual == null ? actual : BlockStateTransitions.visualState(visibleStateTransition(pos), actual);
	}

	public static VoxelShape visualOutlineShape(BlockGetter level, BlockPos pos, VoxelShape original) {
		return level == null || pos == null ? original : BlockStateTransitions.visualOutlineShape(level, pos, original, visibleStateTransition(pos));
	}

	// Returns false when the block is collapsed to zero scale, so the caller can skip drawing.
	public static boolean applyAuxiliaryVisualPose(PoseStack poseStack, BlockPos pos) {
		if (pos == null) return true;
		VisualPose visual = visualPose(pos);
		if (visual == null) return true;
		if (visual.scale() == 0.0f) return false;
		applyVisualPose(poseStack, visual);
		return true;
	}

	/**
	 * PoseStack operations act on points in reverse order: scale about the pivot first, then the Z
	 * tilt, then the X tilt. This is the same order as transformNativeTerrainVertex.
	 */
	private static void applyVisualPose(PoseStack poseStack, VisualPose visual) {
		if (visual == null) return;
		poseStack.translate(visual.pivotX(), visual.pivotY(), visual.pivotZ());
		poseStack.mulPose(Axis.XP.rotationDegrees(visual.xTilt()));
		poseStack.mulPose(Axis.ZP.rotationDegrees(visual.zTilt()));
		poseStack.scale(visual.scale(), visual.scale(), visual.scale());
		poseStack.translate(-visual.pivotX(), -visual.pivotY(), -visual.pivotZ());
	}

	public static void breakBlock(BlockPos pos, BlockState state) {
		createBreakOverlay(pos, state, null);
	}

	public static void breakBlock(BlockPos pos, BlockState state, BlockEntity retained) {
		createBreakOverlay(pos, state, retained);
	}

	/**
	 * Starts a collapse of the block at pos. Motion is taken from local mining, a return, a remote
	 * group or a placement of the same block when one exists, so the collapse continues from what
	 * is on screen.
	 */
	private static void createBreakOverlay(BlockPos pos, BlockState state, BlockEntity retained) {
		// When the reported state is already air, recover the block from a running animation.
		if (state.isAir() && mining != null && mining.contains(pos)) {
			for (BlockPart part : mining.parts) {
				if (part.pos.equals(pos)) {
					state = part.state;
					break;
				}
			}
		}
		if (state.isAir()) {
			for (Mining returning : RETURNS) {
				if (returning.contains(pos)) {
					for (BlockPart part : returning.parts) {
						if (part.pos.equals(pos)) {
							state = part.state;
							break;
						}
					}
					if (!state.isAir()) break;
				}
			}
		}
		// Last fallback is the newest recorded placement; null or air leaves nothing to collapse.
		if (state.isAir()) state = latestPlacementState(pos);
		if (state == null || state.isAir()) return;

		Mining collapse = takeMatchingMiningOverlay(pos, state);
		// The remote group is removed even when local mining already supplied the animation, so
		// the group can no longer drive it.
		Mining remote = removeRemoteMiningGroup(pos, state);
		if (collapse == null) collapse = remote;
		Placement placement = takeMatchingPlacementOverlay(pos, state);
		if (collapse == null && placement != null) collapse = new Mining(placement, state, 10);
		// A fresh collapse uses stage 10, beyond the 0..9 remote range, so its opening impulse has
		// magnitude 18 + 10*3.5 = 53, stronger than any mining stage.
		if (collapse == null) collapse = new Mining(pos.immutable(), state, 10);
		collapse.state = state;
		if (retained != null) collapse.retainedBlockEntity = retained;
		// The group and pivot are derived first, because the split below works on the full group.
		attachLinkedMiningParts(collapse, pos, state);
		splitSurvivingLinkedParts(collapse, pos);
		// beginBreak zeroes the scale velocity, so the collapse starts from rest at the current
		// scale.
		collapse.beginBreak();
		BREAKS.addLast(collapse);
		// Native mode publishes every part's pose at once, so the rebuilds requested by the break
		// already carry it.
		if (usesNativeTerrainAnimations()) {
			for (BlockPart part : collapse.parts) {
				publishNativeTerrainPose(part.pos, collapse.pivot, part.state, collapse.xTilt, collapse.zTilt, collapse.scale);
			}
		}
	}

	/**
	 * Returns the group's animation only when it shows the same block. Every breaker reporting on
	 * that position is dropped with it.
	 */
	private static Mining removeRemoteMiningGroup(BlockPos pos, BlockState state) {
		RemoteMiningGroup group = REMOTE_GROUPS.get(pos.asLong());
		if (group == null || !sameVisualBlock(group.animation.state, state)) return null;
		REMOTE_GROUPS.remove(pos.asLong());
		REMOTE_SOURCES.entrySet().removeIf(entry -> entry.getValue().pos.equals(pos));
		return group.animation;
	}

	/**
	 * Any reused or placement-derived animation is resumed, which gives it a new seed and an
	 * impulse for the given stage.
	 */
	private static Mining takeOverlayForMining(BlockPos pos, BlockState state, int stage) {
		Mining result = takeMatchingMiningOverlay(pos, state);
		Placement placement = takeMatchingPlacementOverlay(pos, state);
		if (result == null && placement != null) result = new Mining(placement, state, stage);
		if (result == null) result = new Mining(pos, state, stage);
		else result.resume(state, stage);
		attachLinkedMiningParts(result, pos, state);
		return result;
	}

	/**
	 * Rebuilds the group around pos and drops placements of the other parts, so no second overlay
	 * draws them. The static model of every part is then suppressed.
	 */
	private static void attachLinkedMiningParts(Mining animation, BlockPos pos, BlockState state) {
		Minecraft client = Minecraft.getInstance();
		List<BlockPart> parts = linkedVisualParts(client.level, pos, state);
		animation.setGroup(parts, groupPivot(client.level, parts));
		for (BlockPart part : parts) {
			if (!part.pos.equals(pos)) takeMatchingPlacementOverlay(part.pos, part.state);
			suppress(part.pos);
		}
	}

	// Linked parts still standing in the world leave the collapse and return to full size on their
	// own, keeping the group's pivot.
	private static void splitSurvivingLinkedParts(Mining collapse, BlockPos removedPos) {
		Minecraft client = Minecraft.getInstance();
		if (client.level == null || collapse.parts.size() < 2) return;
		List<BlockPart> removedParts = new ArrayList<>();
		for (BlockPart part : collapse.parts) {
			if (part.pos.equals(removedPos)) {
				removedParts.add(part);
				continue;
			}
			BlockState actual = client.level.getBlockState(part.pos);
			// Parts whose world block is gone or changed stay with the collapse.
			if (actual.isAir() || !sameVisualBlock(actual, part.state)) {
				removedParts.add(part);
				continue;
			}

			// Other returns covering the surviving part are dropped, so only the new survivor
			// draws it.
			RETURNS.removeIf(animation -> animation.contains(part.pos));
			RETURN_FADE_OUTS.removeIf(animation -> animation.contains(part.pos));
			// The survivor copies the collapse's motion and pivot, so it springs back from the
			// same scale and tilt.
			Mining survivor = new Mining(part.pos, actual, collapse);
			survivor.setGroupPreservingPivot(List.of(new BlockPart(part.pos, actual)));
			survivor.beginReturn();
			RETURNS.addLast(survivor);
			suppress(part.pos);
		}
		if (!removedParts.isEmpty()) collapse.setGroupPreservingPivot(removedParts);
	}

	/**
	 * Removes every mining-side animation showing this block at this position. The local mining
	 * wins, then the oldest return, then the oldest return fade-out.
	 */
	private static Mining takeMatchingMiningOverlay(BlockPos pos, BlockState state) {
		Mining result = null;
		if (mining != null && mining.matches(pos, state)) {
			result = mining;
			mining = null;
		}
		for (Iterator<Mining> returns = RETURNS.iterator(); returns.hasNext(); ) {
			Mining candidate = returns.next();
			if (!candidate.matches(pos, state)) continue;
			returns.remove();
			if (result == null) result = candidate;
		}
		for (Iterator<Mining> returns = RETURN_FADE_OUTS.iterator(); returns.hasNext(); ) {
			Mining candidate = returns.next();
			if (!candidate.matches(pos, state)) continue;
			returns.remove();
			if (result == null) result = candidate;
		}
		return result;
	}

	/**
	 * Removes every matching placement and fade-out. The newest placement wins, because later
	 * matches overwrite; otherwise the oldest fade-out wins.
	 */
	private static Placement takeMatchingPlacementOverlay(BlockPos pos, BlockState state) {
		Placement result = null;
		for (Iterator<Placement> placements = PLACEMENTS.iterator(); placements.hasNext(); ) {
			Placement candidate = placements.next();
			if (!sameOverlay(candidate.pos, candidate.fallback, pos, state)) continue;
			placements.remove();
			result = candidate;
		}
		for (Iterator<Placement> fades = FADE_OUTS.iterator(); fades.hasNext(); ) {
			Placement candidate = fades.next();
			if (!sameOverlay(candidate.pos, candidate.fallback, pos, state)) continue;
			fades.remove();
			if (result == null) result = candidate;
		}
		return result;
	}

	private static boolean sameOverlay(BlockPos firstPos, BlockState firstState, BlockPos secondPos, BlockState secondState) {
		return firstPos.equals(secondPos) && sameVisualBlock(firstState, secondState);
	}

	/**
	 * Compares blocks, not states, so a door opening still counts as the same visual block. Null
	 * on either side never matches.
	 */
	private static boolean sameVisualBlock(BlockState first, BlockState second) {
		return first != null && second != null && first.getBlock() == second.getBlock();
	}

	private static BlockState latestPlacementState(BlockPos pos) {
		for (Iterator<Placement> placements = PLACEMENTS.descendingIterator(); placements.hasNext(); ) {
			Placement placement = placements.next();
			if (placement.pos.equals(pos)) return placement.fallback;
		}
		for (Iterator<Placement> fades = FADE_OUTS.descendingIterator(); fades.hasNext(); ) {
			Placement placement = fades.next();
			if (placement.pos.equals(pos)) return placement.fallback;
		}
		return null;
	}

	/**
	 * State to publish for a native pose. It is the world block when present, else the part state
	 * of the first running animation that holds the position, else the newest placement.
	 */
	private static BlockState nativeVisualState(BlockPos pos) {
		Minecraft client = Minecraft.getInstance();
		if (client.level != null) {
			BlockState actual = client.level.getBlockState(pos);
			if (!actual.isAir()) return actual;
		}
		if (mining != null) {
			for (BlockPart part : mining.parts) if (part.pos.equals(pos)) return part.state;
		}
		for (RemoteMiningGroup group : REMOTE_GROUPS.values()) {
			for (BlockPart part : group.animation.parts) if (part.pos.equals(pos)) return part.state;
		}
		for (Mining animation : BREAKS) {
			for (BlockPart part : animation.parts) if (part.pos.equals(pos)) return part.state;
		}
		for (Mining animation : RETURNS) {
			for (BlockPart part : animation.parts) if (part.pos.equals(pos)) return part.state;
		}
		return latestPlacementState(pos);
	}

	/**
	 * Advances every animation once and freezes its poses for the frame. It flushes rebuilds and
	 * handshakes so newly visible meshes release waiting animations, then advances state
	 * transitions. Finished local and remote mining moves into BREAKS, and returns, breaks,
	 * placements and fades advance. Finally it captures poses, publishes native poses and flushes
	 * the rebuilds they requested.
	 */
	public static void prepareRenderFrame() {
		Minecraft client = Minecraft.getInstance();
		ClientLevel level = client.level;
		// Cleared first, so liveVisualPose is used while the cache is rebuilt.
		frameVisualPosesReady = false;
		FRAME_VISUAL_POSES.clear();
		if (level == null) {
			frameVisualPosesReady = true;
			return;
		}

		drainTerrainRebuilds(client);
		drainTerrainHandshakes();
		long now = System.nanoTime();
		BlockStateTransitions.advance(now, BlockMotionAnimations::markTerrainDirty, BlockMotionAnimations::markTerrainNeighborhoodDirty);
		if (mining != null && isTerrainReady(mining)) {
			BlockState current = level.getBlockState(mining.pos);
			// A mined block that is now air turns the local animation into a collapse, after
			// splitting off any linked part still standing.
			if (current.isAir()) {
				splitSurvivingLinkedParts(mining, mining.pos);
				mining.beginBreak();
				BREAKS.addLast(mining);
				// A remote group sharing this animation ends with it, so the collapse is queued once.
				removeRemoteMiningGroup(mining.pos, mining.state);
				mining = null;
			} else {
				mining.update(current, mining.stage);
				mining.advance(now);
			}
		}

		for (Iterator<Map.Entry<Long, RemoteMiningGroup>> remoteIterator = REMOTE_GROUPS.entrySet().iterator(); remoteIterator.hasNext(); ) {
			RemoteMiningGroup group = remoteIterator.next().getValue();
			if (group.animation == mining || !isTerrainReady(group.animation)) continue;
			BlockState current = level.getBlockState(group.pos);
			// A changed block also ends a remote group, whereas local mining only ends on air and
			// otherwise follows the new state through update.
			if (current.isAir() || !sameVisualBlock(current, group.animation.state)) {
				splitSurvivingLinkedParts(group.animation, group.pos);
				group.animation.beginBreak();
				BREAKS.addLast(group.animation);
				remoteIterator.remove();
				REMOTE_SOURCES.entrySet().removeIf(entry -> entry.getValue().pos.equals(group.pos));
			} else {
				group.animation.update(current, group.maxStage());
				group.animation.advance(now);
			}
		}

		for (Iterator<Mining> returnIterator = RETURNS.iterator(); returnIterator.hasNext(); ) {
			Mining returning = returnIterator.next();
			if (!isTerrainReady(returning)) continue;
			BlockState current = level.getBlockState(returning.pos);
			// A return whose block vanished or changed collapses instead of finishing.
			if (current.isAir() || !sameVisualBlock(current, returning.state)) {
				returnIterator.remove();
				returning.beginBreak();
				BREAKS.addLast(returning);
			} else {
				returning.advance(now);
				if (returning.finishReturnIfSettled()) {
					returnIterator.remove();
					// Native mode has no overlay to fade, so the settled return is simply dropped.
					if (!usesNativeTerrainAnimations()) RETURN_FADE_OUTS.addLast(returning);
					requestStaticHandoffsIfUnused(returning);
				}
			}
		}
		for (Iterator<Mining> returnIterator = RETURN_FADE_OUTS.iterator(); returnIterator.hasNext(); ) {
			Mining returning = returnIterator.next();
			if (returning.fading) returning.advanceFade(now);
			// advanceFade snaps opacity below 0.01 to exactly 0, and that is what ends a fade.
			if (returning.opacity == 0.0f) returnIterator.remove();
		}

		for (Iterator<Mining> breakIterator = BREAKS.iterator(); breakIterator.hasNext(); ) {
			Mining collapse = breakIterator.next();
			if (!isTerrainReady(collapse)) continue;
			collapse.advance(now);
			if (collapse.isFinished()) {
				breakIterator.remove();
				requestStaticHandoffsIfUnused(collapse);
			}
		}

		// Only the front placement is tested on each pass, so a front one that is not ready or not
		// expired holds back later ones until a later frame.
		while (!PLACEMENTS.isEmpty() && isTerrainReady(PLACEMENTS.peekFirst()) && isPlacementExpired(PLACEMENTS.peekFirst(), now)) {
			Placement expired = PLACEMENTS.removeFirst();
			// Native terrain has no overlay to fade out.
			if (!usesNativeTerrainAnimations()) FADE_OUTS.addLast(expired);
			requestStaticHandoffIfUnused(expired.pos);
		}
		for (Placement placement : PLACEMENTS) {
			if (!isTerrainReady(placement)) continue;
			// A placement whose position is already handing back to the static model is frozen.
			if (RELEASE_WAITING.contains(placement.pos.asLong())) continue;
			placement.advance(now);
		}
		for (Iterator<Placement> fadeIterator = FADE_OUTS.iterator(); fadeIterator.hasNext(); ) {
			Placement placement = fadeIterator.next();
			if (placement.fading) placement.advanceFade(now);
			if (placement.opacity == 0.0f) fadeIterator.remove();
		}
		captureFrameVisualPoses();
		publishNativeFramePoses(level);
		// A second flush sends the rebuilds requested by this frame's published poses without
		// waiting for the next frame.
		drainTerrainRebuilds(client);
		frameVisualPosesReady = true;
	}

	/**
	 * Submits this frame's overlays in overlay mode; in native mode, submitBlock only republishes
	 * poses. Mining, returns, breaks and placements still waiting for their terrain are skipped,
	 * while fade-outs draw at their current opacity. Placements draw the world's state, falling
	 * back to the recorded one while the world still shows air.
	 */
	static void submitAnimations(LevelRenderContext context) {
		Minecraft client = Minecraft.getInstance();
		ClientLevel level = client.level;
		if (level == null) return;
		if (!frameVisualPosesReady) prepareRenderFrame();
		// Meshes swapped in by this frame's terrain build hand over here, so the overlay lands in the
		// same frame as the terrain that leaves the block out. The frame's poses stay as prepared.
		drainTerrainHandshakes();
		var target = new AnimationSubmitTarget(
			context.poseStack(),
			context.submitNodeCollector(),
			context.levelState().cameraRenderState.pos,
			context.levelState().cameraRenderState
		);

		if (mining != null && isTerrainReady(mining)) renderMining(target, level, mining);
		for (RemoteMiningGroup group : REMOTE_GROUPS.values()) {
			if (group.animation == mining || !isTerrainReady(group.animation)) continue;
			renderMining(target, level, group.animation);
		}
		for (Mining returning : RETURNS) {
			if (isTerrainReady(returning)) renderMining(target, level, returning);
		}
		for (Mining returning : RETURN_FADE_OUTS) {
			renderMining(target, level, returning, returning.opacity);
		}
		for (Mining collapse : BREAKS) {
			if (!isTerrainReady(collapse)) continue;
			renderMining(target, level, collapse);
			submitRetainedBlockEntity(target, collapse);
		}
		for (Placement placement : PLACEMENTS) {
			if (!isTerrainReady(placement)) continue;
			BlockState actual = level.getBlockState(placement.pos);
			renderPlacement(target, level, placement, actual.isAir() ? placement.fallback : actual);
		}
		for (Placement placement : FADE_OUTS) {
			BlockState actual = level.getBlockState(placement.pos);
			renderPlacement(target, level, placement, actual.isAir() ? placement.fallback : actual, placement.opacity);
		}
	}

	/**
	 * Collects every position any animation or handoff touches and stores its live pose. Positions
	 * without one are left out, so visualPose returns null there.
	 */
	private static void captureFrameVisualPoses() {
		Set<Long> positions = new HashSet<>(OUTLINE_HANDOFF_POSES.keySet());
		if (mining != null) addAnimationPositions(positions, mining);
		for (RemoteMiningGroup group : REMOTE_GROUPS.values()) addAnimationPositions(positions, group.animation);
		for (Mining animation : RETURNS) addAnimationPositions(positions, animation);
		for (Mining animation : RETURN_FADE_OUTS) addAnimationPositions(positions, animation);
		for (Mining animation : BREAKS) addAnimationPositions(positions, animation);
		for (Placement animation : PLACEMENTS) positions.add(animation.pos.asLong());
		for (Placement animation : FADE_OUTS) positions.add(animation.pos.asLong());
		for (long posKey : positions) {
			VisualPose pose = liveVisualPose(BlockPos.of(posKey));
			if (pose != null) FRAME_VISUAL_POSES.put(posKey, pose);
		}
	}

	private static void addAnimationPositions(Set<Long> positions, Mining animation) {
		for (BlockPart part : animation.parts) positions.add(part.pos.asLong());
	}

	// In native mode the current poses of all running animations are published for the terrain builder.
	private static void publishNativeFramePoses(ClientLevel level) {
		if (!usesNativeTerrainAnimations()) return;
		if (mining != null && isTerrainReady(mining)) publishNativeMiningPose(level, mining);
		for (RemoteMiningGroup group : REMOTE_GROUPS.values()) {
			if (group.animation != mining && isTerrainReady(group.animation)) publishNativeMiningPose(level, group.animation);
		}
		for (Mining animation : RETURNS) if (isTerrainReady(animation)) publishNativeMiningPose(level, animation);
		for (Mining animation : RETURN_FADE_OUTS) publishNativeMiningPose(level, animation);
		for (Mining animation : BREAKS) if (isTerrainReady(animation)) publishNativeMiningPose(level, animation);
		for (Placement animation : PLACEMENTS) {
			if (!isTerrainReady(animation)) continue;
			BlockState actual = level.getBlockState(animation.pos);
			publishNativePlacementPose(animation, actual.isAir() ? animation.fallback : actual);
		}
		for (Placement animation : FADE_OUTS) {
			BlockState actual = level.getBlockState(animation.pos);
			publishNativePlacementPose(animation, actual.isAir() ? animation.fallback : actual);
		}
	}

	/**
	 * Uses the world state while it is still the same block, so a state change shows; otherwise
	 * the recorded part state is used.
	 */
	private static void publishNativeMiningPose(ClientLevel level, Mining animation) {
		for (BlockPart part : animation.parts) {
			BlockState actual = level.getBlockState(part.pos);
			BlockState visual = sameVisualBlock(actual, part.state) ? actual : part.state;
			publishNativeTerrainPose(part.pos, animation.pivot, visual, animation.xTilt, animation.zTilt, animation.scale);
		}
	}

	private static void publishNativePlacementPose(Placement animation, BlockState state) {
		publishNativeTerrainPose(animation.pos, animation.pivot, state, animation.xTilt, animation.zTilt, Math.max(0.0f, animation.scale));
	}

	/**
	 * Elapsed time is scaled by both speed settings, so faster settings expire sooner. At speeds
	 * of 1, a settled placement expires after 160 ms and any placement after 500 ms. A startedAt
	 * of 0 means the placement has not advanced yet, and it never expires.
	 */
	private static boolean isPlacementExpired(Placement placement, long now) {
		long animationElapsed = (long) ((now - placement.startedAt) * BlockMotionConfig.animationSpeed() * BlockMotionConfig.placementSpeed());
		return placement.startedAt != 0L && (animationElapsed > PLACEMENT_TIMEOUT_NANOS || placement.settled && animationElapsed > 160_000_000L);
	}

	private static boolean isTerrainReady(BlockPos pos) {
		return !START_WAITING.contains(pos.asLong());
	}

	/**
	 * A group is ready only when none of its positions still waits, so both halves of a door start
	 * together.
	 */
	private static boolean isTerrainReady(Placement placement) {
		for (long posKey : placement.groupPositions) if (START_WAITING.contains(posKey)) return false;
		return true;
	}

	private static boolean isTerrainReady(Mining animation) {
		for (BlockPart part : animation.parts) if (START_WAITING.contains(part.pos.asLong())) return false;
		return true;
	}

	private static boolean hasPositionInSection(Set<Long> positions, long sectionKey) {
		for (long posKey : positions) if (SectionPos.of(BlockPos.of(posKey)).asLong() == sectionKey) return true;
		return false;
	}

	/**
	 * Applies tokens of visible meshes: it promotes their baked transforms, clears waiting starts
	 * and releases, and begins fade-outs whose group is fully released. A vanilla token clears
	 * every waiting position of its kind in its section. A Sodium token clears only the positions
	 * its build confirmed.
	 */
	private static void drainTerrainHandshakes() {
		TerrainBuildToken token;
		while ((token = SECTION_MESH_SWAPS.poll()) != null) {
			long completedSection = token.sectionKey;
			promoteVisibleTerrainTransforms(completedSection, token.transforms);
			if (token.startsAnimation) {
				START_WAITING.removeIf(posKey -> SectionPos.of(BlockPos.of(posKey)).asLong() == completedSection);
			}
			if (token.finishesAnimation) {
				RELEASE_WAITING.removeIf(posKey -> {
					if (SectionPos.of(BlockPos.of(posKey)).asLong() != completedSection) return false;
					BlockPos pos = BlockPos.of(posKey);
					OUTLINE_HANDOFF_POSES.remove(posKey);
					// Local mining at a released position is dropped without a return.
					if (mining != null && mining.pos.equals(pos)) mining = null;
					// removeIf drops the key only after this test, so it is removed here for the
					// fade-outs to see the release done.
					RELEASE_WAITING.remove(posKey);
					beginFadeOutsAt(pos);
					return true;
				});
			}
		}
		SodiumTerrainToken sodiumToken;
		while ((sodiumToken = SODIUM_MESH_UPLOADS.poll()) != null) {
			promoteVisibleTerrainTransforms(sodiumToken.sectionKey, sodiumToken.transforms);
			START_WAITING.removeAll(sodiumToken.starts);
			for (long posKey : sodiumToken.finishes) {
				// A position already released, or suppressed again since the build, is skipped.
				if (!RELEASE_WAITING.remove(posKey)) continue;
				BlockPos pos = BlockPos.of(posKey);
				OUTLINE_HANDOFF_POSES.remove(posKey);
				if (mining != null && mining.pos.equals(pos)) mining = null;
				beginFadeOutsAt(pos);
			}
		}
	}

	// Replaces all visible transforms of the section with those of its newly visible build.
	private static void promoteVisibleTerrainTransforms(long sectionKey, Map<Long, TerrainVisualTransform> transforms) {
		// Every entry of the section is dropped, so transforms missing from the new build
		// disappear.
		VISIBLE_TERRAIN_TRANSFORMS.keySet().removeIf(posKey -> SectionPos.of(BlockPos.of(posKey)).asLong() == sectionKey);
		VISIBLE_TERRAIN_TRANSFORMS.putAll(transforms);
	}

	private static void renderMining(AnimationSubmitTarget target, ClientLevel level, Mining animation) {
		renderMining(target, level, animation, 1.0f);
	}

	/**
	 * Each part draws at its own position but with the shared pivot, tilt and scale. Lighting is
	 * captured once per animation, around its main position.
	 */
	private static void renderMining(AnimationSubmitTarget target, ClientLevel level, Mining animation, float opacity) {
		for (BlockPart part : animation.parts) {
			BlockState actual = level.getBlockState(part.pos);
			BlockState visual = sameVisualBlock(actual, part.state) ? actual : part.state;
			submitBlock(target, level, part.pos, animation.pivot, visual, animation.xTilt, animation.zTilt, animation.scale, opacity, animation.lighting(level));
		}
	}

	private static void renderPlacement(AnimationSubmitTarget target, ClientLevel level, Placement animation, BlockState state) {
		renderPlacement(target, level, animation, state, 1.0f);
	}

	private static void renderPlacement(AnimationSubmitTarget target, ClientLevel level, Placement animation, BlockState state, float opacity) {
		submitBlock(target, level, animation.pos, animation.pivot, state, animation.xTilt, animation.zTilt, Math.max(0.0f, animation.scale), opacity, animation.lighting(level));
	}

	private static void submitBlock(
		AnimationSubmitTarget target,
		ClientLevel level,
		BlockPos pos,
		Vec3 pivot,
		BlockState state,
		float xTilt,
		float zTilt,
		float scale,
		float opacity,
		OverlayLightingSnapshot lighting
	) {
		// Only standard block models are submitted here; air and other render shapes are skipped.
		if (state.isAir() || state.getRenderShape() != RenderShape.MODEL) return;
		if (usesNativeTerrainAnimations()) {
			// Native mode draws no overlay; the terrain builder applies the published pose.
			publishNativeTerrainPose(pos, pivot, state, xTilt, zTilt, scale);
			return;
		}
		var renderState = new MovingBlockRenderState();
		renderState.randomSeedPos = pos;
		renderState.blockPos = pos;
		renderState.blockState = state;
		renderState.biome = level.getBiome(pos);
		renderState.cardinalLighting = level.cardinalLighting();
		renderState.lightEngine = level.getLightEngine();
		// Overlay data read back by the block renderer.
		FabricRenderState fabricState = renderState;
		fabricState.setData(OVERLAY_OPACITY, opacity);
		fabricState.setData(OVERLAY_LIGHTING, lighting);
		fabricState.setData(OVERLAY_AO_POSE, OverlayAoPose.of(scale, xTilt, zTilt));

		Vec3 camera = target.camera;
		PoseStack poseStack = target.poseStack;
		poseStack.pushPose();
		// Moves to the pivot relative to the camera, rotates and scales there, then shifts to the
		// block corner relative to the pivot. The collector renders the block from that corner.
		poseStack.translate(pivot.x - camera.x, pivot.y - camera.y, pivot.z - camera.z);
		poseStack.mulPose(Axis.XP.rotationDegrees(xTilt));
		poseStack.mulPose(Axis.ZP.rotationDegrees(zTilt));
		poseStack.scale(scale, scale, scale);
		poseStack.translate(pos.getX() - pivot.x, pos.getY() - pivot.y, pos.getZ() - pivot.z);
		target.nodes.submitMovingBlock(poseStack, renderState, 0);
		poseStack.popPose();
	}

	/**
	 * Draws the block entity kept with a collapse at its own position, without the collapse's
	 * scale or tilt.
	 */
	private static void submitRetainedBlockEntity(AnimationSubmitTarget target, Mining animation) {
		BlockEntity retained = animation.retainedBlockEntity;
		// Nothing is left to draw once the collapse has reached zero scale.
		if (retained == null || animation.scale <= 0.0f) return;
		Minecraft client = Minecraft.getInstance();
		BlockEntityRenderState entityState = client.getBlockEntityRenderDispatcher().tryExtractRenderState(
			retained,
			client.getDeltaTracker().getGameTimeDeltaPartialTick(false),
			null,
			false
		);
		if (entityState == null) return;

		PoseStack poseStack = target.poseStack;
		BlockPos pos = entityState.blockPos;
		poseStack.pushPose();
		poseStack.translate(
			pos.getX() - target.camera.x,
			pos.getY() - target.camera.y,
			pos.getZ() - target.camera.z
		);
		client.getBlockEntityRenderDispatcher().submit(entityState, poseStack, target.nodes, target.cameraState);
		poseStack.popPose();
	}

	private record AnimationSubmitTarget(
		PoseStack poseStack,
		SubmitNodeCollector nodes,
		Vec3 camera,
		CameraRenderState cameraState
	) {
	}

	private static void publishNativeTerrainPose(BlockPos pos, Vec3 pivot, BlockState state, float xTilt, float zTilt, float scale) {
		long key = pos.asLong();
		// Negative scale is clamped to zero before publishing.
		NativeTerrainPose pose = new NativeTerrainPose(Math.max(0.0f, scale), xTilt, zTilt, pivot.x, pivot.y, pivot.z);
		NativeTerrainPose previous = NATIVE_TERRAIN_POSES.put(key, pose);
		NATIVE_TERRAIN_STATES.put(key, state);
		// A new entry also changes face exposure of the neighbors, so the whole neighborhood is
		// rebuilt; later pose changes only rebuild this block.
		if (previous == null) markTerrainNeighborhoodDirty(pos);
		else if (!pose.equals(previous)) markTerrainDirty(pos);
	}

	/**
	 * Ends local mining. If remote breakers still share the animation it keeps running for them;
	 * otherwise it springs back, replacing any older return of the same block here.
	 */
	private static void clearMining() {
		if (mining == null) return;

		Mining returning = mining;
		mining = null;
		RemoteMiningGroup remoteGroup = REMOTE_GROUPS.get(returning.pos.asLong());
		if (remoteGroup != null && remoteGroup.animation == returning && !remoteGroup.stages.isEmpty()) {
			returning.stayActive(returning.state, remoteGroup.maxStage());
			return;
		}

		RETURNS.removeIf(candidate -> sameOverlay(candidate.pos, candidate.state, returning.pos, returning.state));
		returning.beginReturn();
		RETURNS.addLast(returning);
	}

	/**
	 * Drops every animation, pending event and terrain record, and this thread's build state.
	 * Thread-locals of other threads are not touched.
	 */
	private static void resetForLevel() {
		mining = null;
		PLACEMENTS.clear();
		FADE_OUTS.clear();
		BREAKS.clear();
		RETURNS.clear();
		RETURN_FADE_OUTS.clear();
		REMOTE_SOURCES.clear();
		REMOTE_GROUPS.clear();
		PENDING_SERVER_INSTALLS.clear();
		PENDING_SERVER_REMOVALS.clear();
		PENDING_SERVER_SOUNDS.clear();
		PENDING_SERVER_INSTALL_EXPIRATIONS.clear();
		PENDING_SERVER_REMOVAL_EXPIRATIONS.clear();
		PENDING_SERVER_SOUND_EXPIRATIONS.clear();
		nextPendingSoundId = 0L;
		SUPPRESSED_POSITIONS.clear();
		NATIVE_TERRAIN_POSES.clear();
		NATIVE_TERRAIN_STATES.clear();
		VISIBLE_TERRAIN_TRANSFORMS.clear();
		OUTLINE_HANDOFF_POSES.clear();
		FRAME_VISUAL_POSES.clear();
		frameVisualPosesReady = false;
		BlockStateTransitions.reset();
		START_WAITING.clear();
		RELEASE_WAITING.clear();
		DIRTY_POSITIONS.clear();
		DIRTY_POSITION_KEYS.clear();
		SECTION_MESH_SWAPS.clear();
		SODIUM_MESH_UPLOADS.clear();
		TERRAIN_BUILD_TOKENS.clear();
		SODIUM_BUILD_TOKENS.clear();
		ACTIVE_TERRAIN_BUILD.remove();
		ACTIVE_TERRAIN_TRANSFORM_CAPTURE.remove();
		ACTIVE_SODIUM_CAPTURE.remove();
		ACTIVE_VANILLA_TERRAIN_BLOCK.remove();
		ACTIVE_TERRAIN_VISUAL_STATE.remove();
	}

	/**
	 * Hides the block's static model for a new animation and requests a rebuild; the position
	 * waits in START_WAITING until that rebuild is visible. Any pending release is cancelled
	 * first, so an older handoff cannot undo the new suppress.
	 */
	private static void suppress(BlockPos pos) {
		if (usesNativeTerrainAnimations()) {
			long posKey = pos.asLong();
			// Publish the current pose before the rebuild, so the new animation starts from what is
			// already on screen.
			OUTLINE_HANDOFF_POSES.remove(posKey);
			RELEASE_WAITING.remove(posKey);
			VisualPose visual = liveVisualPose(pos);
			if (visual != null) {
				BlockState state = nativeVisualState(pos);
				if (state != null && !state.isAir()) {
					publishNativeTerrainPose(pos, new Vec3(pos.getX() + visual.pivotX(), pos.getY() + visual.pivotY(), pos.getZ() + visual.pivotZ()), state, visual.xTilt(), visual.zTilt(), visual.scale());
				}
			}
			// A position already waiting is not marked dirty again.
			if (START_WAITING.add(pos.asLong())) markTerrainDirty(pos);
			return;
		}

		long posKey = pos.asLong();
		RELEASE_WAITING.remove(posKey);
		// Overlay mode discards native data for the position, since only the overlay poses it now.
		NATIVE_TERRAIN_POSES.remove(posKey);
		NATIVE_TERRAIN_STATES.remove(posKey);
		VISIBLE_TERRAIN_TRANSFORMS.remove(posKey);
		OUTLINE_HANDOFF_POSES.remove(posKey);
		// A position that is already suppressed needs neither a new rebuild nor a new start wait.
		if (SUPPRESSED_POSITIONS.add(posKey)) {
			START_WAITING.add(posKey);
			markTerrainDirty(pos);
		}
	}

	/**
	 * Ends an animation's hold on the position and requests a rebuild so the terrain shows the
	 * plain block again.
	 */
	private static void requestStaticHandoff(BlockPos pos) {
		long posKey = pos.asLong();
		if (usesNativeTerrainAnimations()) {
			// Drop the native pose; its last value stays as the outline pose until the rebuilt
			// section becomes visible.
			START_WAITING.remove(posKey);
			NativeTerrainPose nativePose = NATIVE_TERRAIN_POSES.remove(posKey);
			boolean hadNativePose = nativePose != null;
			BlockState actual = activeLevel == null ? null : activeLevel.getBlockState(pos);
			if (nativePose != null && actual != null && !actual.isAir()) {
				OUTLINE_HANDOFF_POSES.put(posKey, new VisualPose(
					nativePose.scale(),
					nativePose.xTilt(),
					nativePose.zTilt(),
					nativePose.pivotX() - pos.getX(),
					nativePose.pivotY() - pos.getY(),
					nativePose.pivotZ() - pos.getZ()
				));
				// The release waits only when there is a posed block to show. Air or a missing
				// pose ends the handoff at once.
				RELEASE_WAITING.add(posKey);
			} else {
				OUTLINE_HANDOFF_POSES.remove(posKey);
				RELEASE_WAITING.remove(posKey);
			}
			NATIVE_TERRAIN_STATES.remove(posKey);
			SUPPRESSED_POSITIONS.remove(posKey);
			// Removing a pose changes the face exposure of the neighbors, so they are rebuilt too.
			if (hadNativePose) markTerrainNeighborhoodDirty(pos);
			else markTerrainDirty(pos);
			return;
		}
		// Overlay mode: a position that is already releasing is not requested again.
		if (!RELEASE_WAITING.add(posKey)) return;
		START_WAITING.remove(posKey);
		SUPPRESSED_POSITIONS.remove(posKey);
		markTerrainDirty(pos);
	}

	/**
	 * Hands back only when no local mining, placement, break, return or remote group still covers
	 * the position. For example, a placement that followed a break keeps the static model hidden
	 * after the collapse ends.
	 */
	private static void requestStaticHandoffIfUnused(BlockPos pos) {
		boolean activeMining = mining != null && mining.contains(pos);
		boolean activePlacement = PLACEMENTS.stream().anyMatch(placement -> placement.pos.equals(pos));
		boolean activeBreak = BREAKS.stream().anyMatch(collapse -> collapse.contains(pos));
		boolean activeReturn = RETURNS.stream().anyMatch(returning -> returning.contains(pos));
		boolean activeRemote = REMOTE_GROUPS.values().stream().anyMatch(group -> group.animation.contains(pos));
		if (!activeMining && !activePlacement && !activeBreak && !activeReturn && !activeRemote) requestStaticHandoff(pos);
	}

	private static void requestStaticHandoffsIfUnused(Mining animation) {
		for (BlockPart part : animation.parts) requestStaticHandoffIfUnused(part.pos);
	}

	/**
	 * Starts fades covering pos only once none of their group's positions is still waiting, so
	 * both halves of a door fade together.
	 */
	private static void beginFadeOutsAt(BlockPos pos) {
		long now = System.nanoTime();
		for (Placement placement : FADE_OUTS) {
			if (!placement.groupPositions.contains(pos.asLong())) continue;
			if (placement.groupPositions.stream().noneMatch(RELEASE_WAITING::contains)) placement.beginFade(now);
		}
		for (Mining returning : RETURN_FADE_OUTS) {
			if (!returning.contains(pos)) continue;
			if (returning.parts.stream().noneMatch(part -> RELEASE_WAITING.contains(part.pos.asLong()))) returning.beginFade(now);
		}
	}

	private static void markTerrainDirty(BlockPos pos) {
		if (DIRTY_POSITION_KEYS.add(pos.asLong())) DIRTY_POSITIONS.add(pos.immutable());
	}

	// Rebuilds the block and its six face neighbors, whose face culling depends on it.
	private static void markTerrainNeighborhoodDirty(BlockPos pos) {
		markTerrainDirty(pos);
		for (Direction direction : Direction.values()) markTerrainDirty(pos.relative(direction));
	}

	/**
	 * Each queued position becomes a one-block dirty range on the level extractor. Its key is
	 * released first, so the position can be queued again later.
	 */
	private static void drainTerrainRebuilds(Minecraft client) {
		if (client.level == null) return;
		BlockPos pos;
		while ((pos = DIRTY_POSITIONS.poll()) != null) {
			DIRTY_POSITION_KEYS.remove(pos.asLong());
			client.levelExtractor.setBlocksDirty(pos.getX(), pos.getY(), pos.getZ(), pos.getX(), pos.getY(), pos.getZ());
		}
	}

	/**
	 * State of one mining, return or collapse animation: scale, X and Z tilt with their
	 * velocities, and a pivot easing toward a seeded per-stage target. breaking and returning pick
	 * the spring target and speed in advance. fading and opacity are used only by return
	 * fade-outs.
	 */
	private static final class Mining {
		private final BlockPos pos;
		/**
		 * Seed for impulse and retargetPivot; the same seed and stage always give the same
		 * directions.
		 */
		private long motionSeed;
		/**
		 * Group center without offset. pivotTarget is basePivot plus a 0.08 to 0.16 block offset,
		 * and pivot eases toward it.
		 */
		private Vec3 basePivot;
		private Vec3 pivot;
		private Vec3 pivotTarget;
		private List<BlockPart> parts;
		private BlockState state;
		private int stage;
		private long lastFrame;
		private float scale = 1.0f;
		private float scaleVelocity;
		private float xTilt;
		private float xTiltVelocity;
		private float zTilt;
		private float zTiltVelocity;
		private boolean breaking;
		private boolean returning;
		private boolean fading;
		private float opacity = 1.0f;
		private long fadeLastFrame;
		private OverlayLightingSnapshot lighting;
		// Kept with the animation because the world may no longer hold the block entity.
		private BlockEntity retainedBlockEntity;

		/**
		 * Fresh animation at the block center, kicked immediately with the given stage's impulse.
		 */
		private Mining(BlockPos pos, BlockState state, int stage) {
			this.pos = pos;
			motionSeed = ThreadLocalRandom.current().nextLong();
			basePivot = Vec3.atCenterOf(pos);
			pivot = basePivot;
			pivotTarget = basePivot;
			parts = List.of(new BlockPart(pos, state));
			this.state = state;
			this.stage = stage;
			lastFrame = System.nanoTime();
			impulse(stage);
		}

		/**
		 * Copies motion, pivot and group from another mining animation but takes a new state.
		 */
		private Mining(Mining source, BlockState state) {
			pos = source.pos;
			motionSeed = source.motionSeed;
			basePivot = source.basePivot;
			pivot = source.pivot;
			pivotTarget = source.pivotTarget;
			parts = source.parts;
			this.state = state;
			stage = source.stage;
			lastFrame = System.nanoTime();
			scale = source.scale;
			scaleVelocity = source.scaleVelocity;
			xTilt = source.xTilt;
			xTiltVelocity = source.xTiltVelocity;
			zTilt = source.zTilt;
			zTiltVelocity = source.zTiltVelocity;
			lighting = source.lighting;
			retainedBlockEntity = source.retainedBlockEntity;
		}

		/**
		 * Single-part copy of another animation at its own position, used for linked parts that
		 * survive a collapse.
		 */
		private Mining(BlockPos pos, BlockState state, Mining source) {
			this.pos = pos.immutable();
			motionSeed = source.motionSeed;
			basePivot = source.basePivot;
			pivot = source.pivot;
			pivotTarget = source.pivotTarget;
			parts = List.of(new BlockPart(this.pos, state));
			this.state = state;
			stage = source.stage;
			lastFrame = System.nanoTime();
			scale = source.scale;
			scaleVelocity = source.scaleVelocity;
			xTilt = source.xTilt;
			xTiltVelocity = source.xTiltVelocity;
			zTilt = source.zTilt;
			zTiltVelocity = source.zTiltVelocity;
			lighting = source.lighting;
			retainedBlockEntity = source.retainedBlockEntity;
		}

		/**
		 * Converts a placement into mining, keeping scale, velocity and tilts so the block does
		 * not jump. The placement's pivot becomes the base, and no impulse is applied.
		 */
		private Mining(Placement source, BlockState state, int stage) {
			pos = source.pos;
			motionSeed = ThreadLocalRandom.current().nextLong();
			basePivot = source.pivot;
			pivot = basePivot;
			pivotTarget = basePivot;
			parts = List.of(new BlockPart(source.pos, state));
			this.state = state;
			this.stage = stage;
			lastFrame = System.nanoTime();
			scale = source.scale;
			scaleVelocity = source.velocity;
			xTilt = source.xTilt;
			xTiltVelocity = source.xTiltVelocity;
			zTilt = source.zTilt;
			zTiltVelocity = source.zTiltVelocity;
			lighting = source.lighting;
		}

		/**
		 * Neighborhood captured on first draw around the main position and reused afterwards.
		 */
		private OverlayLightingSnapshot lighting(ClientLevel level) {
			if (lighting == null) lighting = OverlayLightingSnapshot.capture(level, pos);
			return lighting;
		}

		/**
		 * Moves the base pivot to the group center while keeping the current offset. For example,
		 * offset (0, 0.1, 0) and new base (0.5, 65, 0.5) give pivot (0.5, 65.1, 0.5). The target
		 * is then re-derived for the current stage.
		 */
		private void setGroup(List<BlockPart> parts, Vec3 pivot) {
			this.parts = List.copyOf(parts);
			Vec3 previousOffset = this.pivot.subtract(basePivot);
			basePivot = pivot;
			this.pivot = pivot.add(previousOffset);
			retargetPivot(stage);
		}

		// Changes the parts without moving the pivot, so an animation in progress does not jump.
		private void setGroupPreservingPivot(List<BlockPart> parts) {
			this.parts = List.copyOf(parts);
		}

		private boolean contains(BlockPos pos) {
			for (BlockPart part : parts) if (part.pos.equals(pos)) return true;
			return false;
		}

		/**
		 * True when any part is this position with the same block.
		 */
		private boolean matches(BlockPos pos, BlockState state) {
			for (BlockPart part : parts) {
				if (sameOverlay(part.pos, part.state, pos, state)) return true;
			}
			return false;
		}

		/**
		 * Impulses fire only when the stage changes, so repeated reports of one stage do not keep
		 * shaking the block.
		 */
		private void update(BlockState state, int stage) {
			this.state = state;
			if (stage != this.stage) {
				this.stage = stage;
				impulse(stage);
			}
		}

		/**
		 * Zeroing the scale velocity makes the collapse start from rest.
		 */
		private void beginBreak() {
			breaking = true;
			returning = false;
			scaleVelocity = 0.0f;
		}

		private void beginReturn() {
			breaking = false;
			returning = true;
		}

		/**
		 * A new seed gives new shake directions, and the impulse kicks at once.
		 */
		private void resume(BlockState state, int stage) {
			this.state = state;
			this.stage = stage;
			breaking = false;
			returning = false;
			fading = false;
			opacity = 1.0f;
			motionSeed = ThreadLocalRandom.current().nextLong();
			impulse(stage);
		}

		// Keeps the animation running for remote miners after the local player stops mining.
		private void stayActive(BlockState state, int stage) {
			this.state = state;
			this.stage = stage;
			breaking = false;
			returning = false;
			fading = false;
			opacity = 1.0f;
		}

		private void beginFade(long now) {
			fading = true;
			fadeLastFrame = now;
		}

		/**
		 * Exponential decay. At the 0.05 s cap, opacity drops by a factor of exp(-0.6), about
		 * 0.55, per frame; from 1 it reaches the 0.01 cutoff after about 0.38 s at speed 1.
		 */
		private void advanceFade(long now) {
			float dt = Mth.clamp((now - fadeLastFrame) / 1_000_000_000.0f, 0.0f, 0.05f) * BlockMotionConfig.animationSpeed();
			fadeLastFrame = now;
			opacity *= (float) Math.exp(-12.0f * dt);
			if (opacity < 0.01f) opacity = 0.0f;
		}

		/**
		 * Adds up to plus or minus (18 + 3.5*stage) degrees per second to the tilt velocities,
		 * scaled by the shake setting. It also lowers scale velocity by 0.75 + 0.12*stage, scaled
		 * by squash; stage 4 gives 32 and 1.23. The pivot target is then redrawn for the stage.
		 */
		private void impulse(int stage) {
			long seed = mix64(motionSeed + stage * -7_046_029_254_386_353_131L);
			float first = signedUnit(seed);
			float second = signedUnit(mix64(seed + 7_146_057_691_288_625_177L));
			float magnitude = 18.0f + stage * 3.5f;
			xTiltVelocity += first * magnitude * BlockMotionConfig.miningShake();
			zTiltVelocity += second * magnitude * BlockMotionConfig.miningShake();
			scaleVelocity -= (0.75f + stage * 0.12f) * BlockMotionConfig.miningSquash();
			retargetPivot(stage);
		}

		/**
		 * Picks a seeded direction and a distance of 0.08 to 0.16 blocks from basePivot. A
		 * near-zero direction vector falls back to +X.
		 */
		private void retargetPivot(int stage) {
			long seed = mix64(motionSeed ^ stage * -3_335_678_366_873_096_957L);
			double x = signedUnit(seed);
			double y = signedUnit(mix64(seed + -7_723_592_293_110_705_685L));
			double z = signedUnit(mix64(seed + 3_935_559_000_370_003_845L));
			double length = Math.sqrt(x * x + y * y + z * z);
			if (length < 1.0e-6) {
				x = 1.0;
				y = 0.0;
				z = 0.0;
				length = 1.0;
			}
			double distance = 0.08 + 0.08 * unit(mix64(seed + -2_643_881_736_870_682_267L));
			pivotTarget = basePivot.add(x / length * distance, y / length * distance, z / length * distance);
		}

		/**
		 * Xor-shift and multiply rounds spread the input, so neighboring stages give unrelated
		 * values.
		 */
		private static long mix64(long value) {
			value = (value ^ (value >>> 30)) * -4_658_895_280_553_007_687L;
			value = (value ^ (value >>> 27)) * -7_723_592_293_110_705_685L;
			return value ^ (value >>> 31);
		}

		/**
		 * Maps unit's fraction onto a symmetric range: 0 gives -1 and 0.5 gives 0.
		 */
		private static float signedUnit(long value) {
			return (float) (unit(value) * 2.0 - 1.0);
		}

		private static double unit(long value) {
			return (value >>> 11) * 1.1102230246251565e-16;
		}

		/**
		 * Integrates the springs over the frame time, which is clamped to 0.05 s and scaled by the
		 * speed settings. Sub-steps are at most MAX_SPRING_STEP, about 0.016 s. A 0.05 s frame at
		 * speed 1 runs three full steps and a short fourth one.
		 */
		private void advance(long now) {
			float phaseSpeed = breaking
				? BlockMotionConfig.breakingSpeed()
				: returning ? BlockMotionConfig.returnSpeed() : BlockMotionConfig.miningRecoverySpeed();
			float remaining = Mth.clamp((now - lastFrame) / 1_000_000_000.0f, 0.0f, 0.05f)
				* BlockMotionConfig.animationSpeed()
				* phaseSpeed;
			lastFrame = now;
			float maxTilt = 2.4f * BlockMotionConfig.miningShake();

			while (remaining > 0.0f) {
				float dt = Math.min(remaining, MAX_SPRING_STEP);
				remaining -= dt;

				// Breaking pulls scale toward 0, and crossing below 0 bounces back. A tiny, nearly
				// still scale snaps to 0, so isFinished can end the collapse.
				if (breaking) {
					scaleVelocity += -scale * SCALE_SPRING * dt - scaleVelocity * SCALE_DAMPING * dt;
					scale += scaleVelocity * dt;
					if (scale < 0.0f) {
						scale = 0.0f;
						scaleVelocity = -scaleVelocity;
					}
					if (scale < 0.006f && Math.abs(scaleVelocity) < 0.12f) {
						scale = 0.0f;
						scaleVelocity = 0.0f;
					}
				} else {
					// Otherwise scale springs toward 1 and never goes below 0.
					scaleVelocity += (1.0f - scale) * SCALE_SPRING * dt - scaleVelocity * SCALE_DAMPING * dt;
					scale = Math.max(0.0f, scale + scaleVelocity * dt);
				}

				// Tilts are damped springs toward 0, clamped to 2.4 degrees times the shake
				// setting either way.
				xTiltVelocity += -xTilt * 82.0f * dt - xTiltVelocity * 14.0f * dt;
				zTiltVelocity += -zTilt * 82.0f * dt - zTiltVelocity * 14.0f * dt;
				xTilt += xTiltVelocity * dt;
				zTilt += zTiltVelocity * dt;
				xTilt = Mth.clamp(xTilt, -maxTilt, maxTilt);
				zTilt = Mth.clamp(zTilt, -maxTilt, maxTilt);
				// Ease the pivot toward its per-stage target.
				double pivotBlend = 1.0 - Math.exp(-18.0 * dt);
				pivot = pivot.lerp(pivotTarget, pivotBlend);
			}
		}

		private boolean isFinished() {
			return breaking && scale == 0.0f;
		}

		/**
		 * Snaps to rest once scale, tilts and velocities are all within small thresholds, so a
		 * return ends exactly at the static pose.
		 */
		private boolean finishReturnIfSettled() {
			if (!returning || Math.abs(1.0f - scale) >= 0.002f || Math.abs(scaleVelocity) >= 0.015f
				|| Math.abs(xTilt) >= 0.02f || Math.abs(zTilt) >= 0.02f
				|| Math.abs(xTiltVelocity) >= 0.05f || Math.abs(zTiltVelocity) >= 0.05f) return false;
			scale = 1.0f;
			scaleVelocity = 0.0f;
			xTilt = 0.0f;
			zTilt = 0.0f;
			xTiltVelocity = 0.0f;
			zTiltVelocity = 0.0f;
			return true;
		}
	}

	/**
	 * Pop-in animation: scale springs from 0 to 1 while the tilts settle. startedAt is set on the
	 * first advance and drives expiry.
	 */
	private static final class Placement {
		private final BlockPos pos;
		private Vec3 pivot;
		/**
		 * Positions of the whole linked group, used for ownership checks, start readiness and fade
		 * release.
		 */
		private Set<Long> groupPositions;
		/**
		 * State drawn while the world still shows air at pos.
		 */
		private BlockState fallback;
		private long lastFrame = System.nanoTime();
		private long startedAt;
		private float scale;
		private float velocity;
		private float xTilt;
		private float xTiltVelocity;
		private float zTilt;
		private float zTiltVelocity;
		private boolean settled;
		private boolean fading;
		private float opacity = 1.0f;
		private long fadeLastFrame;
		private OverlayLightingSnapshot lighting;

		private Placement(BlockPos pos, BlockState fallback) {
			this.pos = pos;
			pivot = Vec3.atCenterOf(pos);
			groupPositions = Set.of(pos.asLong());
			this.fallback = fallback;
		}

		private Placement(Mining source, BlockState fallback) {
			pos = source.pos;
			pivot = source.pivot;
			groupPositions = Set.of(source.pos.asLong());
			this.fallback = fallback;
			scale = source.scale;
			velocity = source.scaleVelocity;
			xTilt = source.xTilt;
			xTiltVelocity = source.xTiltVelocity;
			zTilt = source.zTilt;
			zTiltVelocity = source.zTiltVelocity;
			lighting = source.lighting;
		}

		private OverlayLightingSnapshot lighting(ClientLevel level) {
			if (lighting == null) lighting = OverlayLightingSnapshot.capture(level, pos);
			return lighting;
		}

		/**
		 * A startedAt of 0 restarts the expiry clock on the next advance. Scale and velocity are
		 * kept, so the block continues from its current size.
		 */
		private void restart(BlockState fallback) {
			this.fallback = fallback;
			startedAt = 0L;
			lastFrame = System.nanoTime();
			settled = false;
			fading = false;
			opacity = 1.0f;
		}

		/**
		 * Followers take the leader's clock and motion, so linked parts stay in step.
		 */
		private void copyMotionFrom(Placement source) {
			lastFrame = source.lastFrame;
			startedAt = source.startedAt;
			scale = source.scale;
			velocity = source.velocity;
			xTilt = source.xTilt;
			xTiltVelocity = source.xTiltVelocity;
			zTilt = source.zTilt;
			zTiltVelocity = source.zTiltVelocity;
			settled = source.settled;
			fading = source.fading;
			opacity = source.opacity;
			fadeLastFrame = source.fadeLastFrame;
		}

		/**
		 * Damping is critical, 2*sqrt(240) or about 31, at overshoot 0 and lower as overshoot
		 * grows. Overshoot 1 gives about 19, letting scale pass 1 before settling. At overshoot 0,
		 * any crossing above 1 is clamped.
		 */
		private void advance(long now) {
			if (startedAt == 0L) startedAt = now;
			float remaining = Mth.clamp((now - lastFrame) / 1_000_000_000.0f, 0.0f, 0.05f)
				* BlockMotionConfig.animationSpeed()
				* BlockMotionConfig.placementSpeed();
			lastFrame = now;
			float overshoot = BlockMotionConfig.placementOvershoot();
			float criticalDamping = 2.0f * (float) Math.sqrt(SCALE_SPRING);
			float scaleDamping = criticalDamping / (1.0f + 0.63f * overshoot);
			float maxTilt = 2.4f * BlockMotionConfig.miningShake();

			while (remaining > 0.0f) {
				float dt = Math.min(remaining, MAX_SPRING_STEP);
				remaining -= dt;
				velocity += (1.0f - scale) * SCALE_SPRING * dt - velocity * scaleDamping * dt;
				scale += velocity * dt;
				if (overshoot == 0.0f && scale > 1.0f) {
					scale = 1.0f;
					velocity = 0.0f;
				}
				xTiltVelocity += -xTilt * 82.0f * dt - xTiltVelocity * 14.0f * dt;
				zTiltVelocity += -zTilt * 82.0f * dt - zTiltVelocity * 14.0f * dt;
				xTilt += xTiltVelocity * dt;
				zTilt += zTiltVelocity * dt;
				xTilt = Mth.clamp(xTilt, -maxTilt, maxTilt);
				zTilt = Mth.clamp(zTilt, -maxTilt, maxTilt);
			}
			// settled allows the earlier 160 ms cutoff in isPlacementExpired.
			settled = Math.abs(1.0f - scale) < 0.002f
				&& Math.abs(velocity) < 0.015f
				&& Math.abs(xTilt) < 0.02f
				&& Math.abs(zTilt) < 0.02f
				&& Math.abs(xTiltVelocity) < 0.05f
				&& Math.abs(zTiltVelocity) < 0.05f;
		}

		private void beginFade(long now) {
			fading = true;
			fadeLastFrame = now;
		}

		private void advanceFade(long now) {
			float dt = Mth.clamp((now - fadeLastFrame) / 1_000_000_000.0f, 0.0f, 0.05f) * BlockMotionConfig.animationSpeed();
			fadeLastFrame = now;
			opacity *= (float) Math.exp(-12.0f * dt);
			if (opacity < 0.01f) opacity = 0.0f;
		}
	}

	/**
	 * A 5x5x5 copy of the block states around an overlay's main position, taken once, so lighting
	 * lookups do not depend on later world changes.
	 */
	public static final class OverlayLightingSnapshot {
		private static final int RADIUS = 2;
		private static final int WIDTH = RADIUS * 2 + 1;

		private final BlockPos center;
		private final BlockState[] states;

		private OverlayLightingSnapshot(BlockPos center, BlockState[] states) {
			this.center = center;
			this.states = states;
		}

		private static OverlayLightingSnapshot capture(ClientLevel level, BlockPos center) {
			BlockPos origin = center.immutable();
			BlockState[] states = new BlockState[WIDTH * WIDTH * WIDTH];
			int index = 0;
			for (int x = -RADIUS; x <= RADIUS; x++) {
				for (int y = -RADIUS; y <= RADIUS; y++) {
					for (int z = -RADIUS; z <= RADIUS; z++) {
						states[index++] = level.getBlockState(origin.offset(x, y, z));
					}
				}
			}
			return new OverlayLightingSnapshot(origin, states);
		}

		/**
		 * The index follows capture's x, y, z loop order. Offset (0,0,0) maps to (2*5+2)*5+2 = 62,
		 * the middle of the 125 entries. Positions beyond the radius return null.
		 */
		public BlockState stateAt(BlockPos pos) {
			int x = pos.getX() - center.getX();
			int y = pos.getY() - center.getY();
			int z = pos.getZ() - center.getZ();
			if (Math.abs(x) > RADIUS || Math.abs(y) > RADIUS || Math.abs(z) > RADIUS) return null;
			return states[((x + RADIUS) * WIDTH + y + RADIUS) * WIDTH + z + RADIUS];
		}
	}

	// Scale and tilt of an overlay, used to weight its ambient occlusion per face.
	public record OverlayAoPose(float scale, float xRotation, float zRotation) {
		/**
		 * Scale is clamped to 0..1, and tilts are converted from degrees to radians.
		 */
		private static OverlayAoPose of(float scale, float xTiltDegrees, float zTiltDegrees) {
			return new OverlayAoPose(
				Mth.clamp(scale, 0.0f, 1.0f),
				xTiltDegrees * Mth.DEG_TO_RAD,
				zTiltDegrees * Mth.DEG_TO_RAD
			);
		}

		// How closely the face normal, rotated like the block (Z tilt, then X tilt), still points
		// along its original direction, multiplied by the scale.
		public float strength(Direction face) {
			// With no tilt, the rotated normal equals the face normal, so alignment is 1 and the
			// result is the scale. A 90 degree Z tilt turns UP into (-1,0,0), giving 0.
			float x = face.getStepX();
			float y = face.getStepY();
			float z = face.getStepZ();
			float sinZ = Mth.sin(zRotation);
			float cosZ = Mth.cos(zRotation);
			float xAfterZ = x * cosZ - y * sinZ;
			float yAfterZ = x * sinZ + y * cosZ;
			float zBeforeX = z;
			float sinX = Mth.sin(xRotation);
			float cosX = Mth.cos(xRotation);
			float yAfterX = yAfterZ * cosX - zBeforeX * sinX;
			float zAfterX = yAfterZ * sinX + zBeforeX * cosX;
			float alignment = Math.abs(x * xAfterZ + y * yAfterX + z * zAfterX);
			return Mth.clamp(scale * alignment, 0.0f, 1.0f);
		}
	}

	/**
	 * The pivot fields are offsets from the given block, so one animation gives each of its parts
	 * its own offsets.
	 */
	public record VisualPose(float scale, float xTilt, float zTilt, double pivotX, double pivotY, double pivotZ) {
		private static VisualPose of(Mining animation, BlockPos pos) {
			return new VisualPose(animation.scale, animation.xTilt, animation.zTilt,
				animation.pivot.x - pos.getX(), animation.pivot.y - pos.getY(), animation.pivot.z - pos.getZ());
		}

		/**
		 * Negative placement scale is clamped to 0.
		 */
		private static VisualPose of(Placement animation, BlockPos pos) {
			return new VisualPose(Math.max(0.0f, animation.scale), animation.xTilt, animation.zTilt,
				animation.pivot.x - pos.getX(), animation.pivot.y - pos.getY(), animation.pivot.z - pos.getZ());
		}
	}

	/**
	 * stages maps breaker id to its latest stage; maxStage returns 0 when the map is empty.
	 */
	private static final class RemoteMiningGroup {
		private final BlockPos pos;
		private final Mining animation;
		private final Map<Integer, Integer> stages = new HashMap<>();

		private RemoteMiningGroup(BlockPos pos, Mining animation) {
			this.pos = pos;
			this.animation = animation;
		}

		private int maxStage() {
			int maximum = 0;
			for (int stage : stages.values()) maximum = Math.max(maximum, stage);
			return maximum;
		}
	}

	private record BlockPart(BlockPos pos, BlockState state) {
	}

	private record PendingInstallation(BlockPos pos, BlockState state, long observedNanos) {
	}

	private record PendingRemoval(BlockPos pos, BlockState state, BlockEntity retained, long observedNanos) {
	}

	/**
	 * bucketKey is the floored sound position, and id tells sounds in one bucket apart.
	 */
	private record PendingBlockSound(long id, long bucketKey, double x, double y, double z, SoundEvent sound, long observedNanos) {
	}

	private record RemoteMiningSource(BlockPos pos, int stage) {
	}

	/**
	 * kind separates chests, whose partner must already exist, from doors and beds, which may use
	 * the derived state.
	 */
	private record TerrainVisualPartner(BlockPos pos, BlockState derived, TerrainVisualKind kind) {
	}

	private enum TerrainVisualKind {
		STRUCTURE,
		CHEST
	}

	/**
	 * sectionX, sectionY and sectionZ hold the section origin computed in
	 * beginVanillaTerrainBlock. blockPos is the block the emitted vertices belong to.
	 */
	public record NativeTerrainContext(double sectionX, double sectionY, double sectionZ, BlockPos blockPos, NativeTerrainPose pose, BlockStateTransitions.Pose stateTransition) {
	}

	/**
	 * Captured at compile time and applied when its mesh becomes visible.
	 */
	private record TerrainBuildToken(long sectionKey, boolean startsAnimation, boolean finishesAnimation, Map<Long, TerrainVisualTransform> transforms) {
	}

	/**
	 * starts and finishes list exactly the positions this build confirmed, unlike the section-wide
	 * flags of the vanilla token.
	 */
	private record SodiumTerrainToken(long sectionKey, Set<Long> starts, Set<Long> finishes, Map<Long, TerrainVisualTransform> transforms) {
	}

	private record TerrainVisualTransform(NativeTerrainPose nativePose, BlockStateTransitions.Pose stateTransition) {
	}

	/**
	 * visited also holds positions that resolved to no transform, so they are not resolved again
	 * either.
	 */
	private static final class TerrainTransformCapture {
		private final Set<Long> visited = new HashSet<>();
		private final Map<Long, TerrainVisualTransform> transforms = new HashMap<>();
	}

	/**
	 * modeled holds positions the builder reached; omitted holds those whose model it left out.
	 */
	private static final class SodiumTerrainCapture {
		private final Set<Long> modeled = new HashSet<>();
		private final Set<Long> omitted = new HashSet<>();
	}
}
