// Stand-in for Minecraft's level renderer: remembers which terrain sections must be rebuilt.
// A frame (renderLevel) rebuilds the dirty sections, then draws the hit outline, the crack overlays of blocks
// being destroyed, the block entities and the frame's submissions (Fabric's COLLECT_SUBMITS).
package net.minecraft.client.renderer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSectionManager;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.chunk.RenderSectionRegion;
import net.minecraft.client.renderer.chunk.SectionMesh;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.minecraft.client.renderer.feature.MovingBlockFeatureRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class LevelRenderer {
    private final Set<SectionPos> dirtySections = new LinkedHashSet<>();

    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        for (int x = minX >> 4; x <= maxX >> 4; x++) {
            for (int y = minY >> 4; y <= maxY >> 4; y++) {
                for (int z = minZ >> 4; z <= maxZ >> 4; z++) {
                    dirtySections.add(new SectionPos(x, y, z));
                }
            }
        }
    }

    public Set<SectionPos> dirtySections() {
        return dirtySections;
    }

    private final SectionRenderDispatcher sectionRenderDispatcher = new SectionRenderDispatcher();
    private final Map<Integer, BlockDestructionProgress> destructionProgress = new HashMap<>();
    public final MovingBlockFeatureRenderer movingBlockRenderer = new MovingBlockFeatureRenderer();
    private ClientLevel level;
    /** The last frame's hit outline and crack overlays, as camera-space bounds (min x, y, z, max x, y, z). */
    public float[] outline;
    public final Map<BlockPos, float[]> cracks = new LinkedHashMap<>();

    public record BlockDestructionProgress(BlockPos pos, int stage) {
    }

    private record Context(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, LevelRenderState levelState)
            implements LevelRenderContext {
    }

    /** One frame of the level seen from the camera, with the outline on hitBlock (null for none). */
    public void renderLevel(Vec3 camera, BlockPos hitBlock) {
        Minecraft minecraft = Minecraft.getInstance();
        // This stub detects a level change on each frame, while in Minecraft setLevel is called
        // when the level changes.
        if (minecraft.level != level) {
            level = minecraft.level;
            sectionRenderDispatcher.clear();
            sodiumSections.clear();
            destructionProgress.clear();
        }
        if (level == null) {
            return;
        }
        compileSections();
        PoseStack poseStack = new PoseStack();
        outline = null;
        if (hitBlock != null) {
            poseStack.pushPose();
            poseStack.translate(hitBlock.getX() - camera.x, hitBlock.getY() - camera.y, hitBlock.getZ() - camera.z);
            renderHitOutline(poseStack, level, hitBlock, level.getBlockState(hitBlock));
            poseStack.popPose();
        }
        cracks.clear();
        for (BlockDestructionProgress progress : destructionProgress.values()) {
            BlockPos pos = progress.pos();
            poseStack.pushPose();
            poseStack.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
            renderBreakingTexture(poseStack, level, pos);
            poseStack.popPose();
        }
        SubmitNodeStorage nodes = new SubmitNodeStorage();
        LevelRenderState levelState = new LevelRenderState();
        levelState.cameraRenderState.pos = camera;
        BlockEntityRenderDispatcher blockEntities = minecraft.getBlockEntityRenderDispatcher();
        blockEntities.submitted.clear();
        // Every block entity in the level is submitted, with a fixed partial tick of 1.0 and no
        // culling, while Minecraft submits only those of visible sections and the global ones.
        for (BlockEntity blockEntity : List.copyOf(level.blockEntities())) {
            BlockPos pos = blockEntity.getBlockPos();
            poseStack.pushPose();
            poseStack.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
            blockEntities.submit(blockEntities.tryExtractRenderState(blockEntity, 1.0f, null, false), poseStack, nodes, levelState.cameraRenderState);
            poseStack.popPose();
        }
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new Context(poseStack, nodes, levelState));
        movingBlockRenderer.render(nodes);
    }

    /**
     * Rebuilds each dirty section through the vanilla section compile; its mesh is swapped in once built.
     * With Sodium loaded, Sodium's section manager builds the terrain instead.
     */
    private void compileSections() {
        List<SectionPos> dirty = List.copyOf(dirtySections);
        dirtySections.clear();
        boolean sodium = FabricLoader.getInstance().isModLoaded("sodium");
        for (SectionPos section : dirty) {
            if (sodium) {
                sodiumSections.rebuild(section, new RenderSectionRegion(level));
            } else {
                // Each dirty section is rebuilt at once on this thread every frame, unlike
                // Minecraft, which can schedule the compile on worker threads.
                sectionRenderDispatcher.section(section).rebuild(new RenderSectionRegion(level));
            }
        }
    }

    public SectionMesh sectionMesh(SectionPos section) {
        return sectionRenderDispatcher.section(section).getSectionMesh();
    }

    private void renderHitOutline(PoseStack poseStack, ClientLevel level, BlockPos pos, BlockState state) {
        float[] corners = new float[0];
        for (AABB box : state.getShape(level, pos).toAabbs()) {
            for (int i = 0; i < 8; i++) {
                corners = append(corners, (i & 1) == 0 ? box.minX : box.maxX, (i & 2) == 0 ? box.minY : box.maxY, (i & 4) == 0 ? box.minZ : box.maxZ);
            }
        }
        // Only the camera-space bounds of the shape's boxes are kept, while Minecraft draws each
        // edge of the shape as lines.
        outline = corners.length == 0 ? null : bounds(poseStack, corners);
    }

    /** The crack texture drawn over the block's model. */
    private void renderBreakingTexture(PoseStack poseStack, ClientLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        float[] vertices = new float[0];
        for (BakedQuad quad : BlockStateModel.of(state).quads()) {
            for (int vertex = 0; vertex < 4; vertex++) {
                vertices = append(vertices, quad.x(vertex), quad.y(vertex), quad.z(vertex));
            }
        }
        if (vertices.length > 0) {
            // The stage is not used and only the bounds of the model's quads are kept, while
            // Minecraft draws the model again with the crack texture of that stage.
            cracks.put(pos, bounds(poseStack, vertices));
        }
    }

    /** Records a breaker's progress on a block (0 to 9); anything else ends it. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        if (progress < 0 || progress > 9) {
            destructionProgress.remove(breakerId);
        } else {
            destructionProgress.put(breakerId, new BlockDestructionProgress(pos.immutable(), progress));
        }
    }

    private static float[] append(float[] points, double x, double y, double z) {
        float[] longer = Arrays.copyOf(points, points.length + 3);
        longer[points.length] = (float) x;
        longer[points.length + 1] = (float) y;
        longer[points.length + 2] = (float) z;
        return longer;
    }

    private static float[] bounds(PoseStack poseStack, float[] points) {
        float[] bounds = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        Vector3f point = new Vector3f();
        for (int i = 0; i < points.length; i += 3) {
            poseStack.last().pose().transformPosition(points[i], points[i + 1], points[i + 2], point);
            for (int axis = 0; axis < 3; axis++) {
                bounds[axis] = Math.min(bounds[axis], point.get(axis));
                bounds[axis + 3] = Math.max(bounds[axis + 3], point.get(axis));
            }
        }
        return bounds;
    }

    /** Sodium's terrain, built in place of the vanilla sections when Sodium is loaded. */
    public final RenderSectionManager sodiumSections = new RenderSectionManager();
}
