// Stand-in for Minecraft's feature renderer of moving blocks: tessellates each submitted block through the
// block renderer (the render state is its level) and records what it draws.
package net.minecraft.client.renderer.feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.block.BlockQuadOutput;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class MovingBlockFeatureRenderer {
    private final ModelBlockRenderer blockRenderer = new ModelBlockRenderer();
    /** What the last render drew, one entry per submitted block. */
    public final List<Drawn> drawn = new ArrayList<>();

    /** A drawn block: camera-space bounds of its vertices (min x, y, z, max x, y, z), their lowest alpha and render types. */
    public static final class Drawn {
        public final BlockPos pos;
        public final BlockState state;
        public final float[] bounds = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        public int alpha = 255;
        public final Set<String> renderTypes = new TreeSet<>();

        Drawn(BlockPos pos, BlockState state) {
            this.pos = pos;
            this.state = state;
        }

        /** Records the bounds and alpha of what is written, placing the positions by the given pose if any. */
        VertexConsumer buffer(RenderType type, PoseStack.Pose placement) {
            renderTypes.add(type.name());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    Vector3f position = placement == null ? new Vector3f(x, y, z) : placement.pose().transformPosition(x, y, z, new Vector3f());
                    float[] point = {position.x, position.y, position.z};
                    for (int axis = 0; axis < 3; axis++) {
                        bounds[axis] = Math.min(bounds[axis], point[axis]);
                        bounds[axis + 3] = Math.max(bounds[axis + 3], point[axis]);
                    }
                    return this;
                }

                @Override
                public VertexConsumer setColor(int color) {
                    alpha = Math.min(alpha, ARGB.alpha(color));
                    return this;
                }

            };
        }
    }

    /**
     * Records bounds, alpha and render types for each block, whereas Minecraft's feature renderer
     * writes the quads into the frame's buffers.
     */
    public void render(SubmitNodeStorage nodes) {
        drawn.clear();
        for (SubmitNodeStorage.MovingBlockSubmit submit : nodes.movingBlocks()) {
            buildGroup(submit.pose(), submit.state());
        }
    }

    private void buildGroup(PoseStack.Pose pose, MovingBlockRenderState state) {
        Drawn block = new Drawn(state.blockPos, state.blockState);
        drawn.add(block);
        BlockQuadOutput output = new BlockQuadOutput() {
            @Override
            public void put(float x, float y, float z, BakedQuad quad, QuadInstance instance) {
                putBakedQuad(block, pose, quad, instance);
            }

            @Override
            public VertexConsumer vertices(ChunkSectionLayer layer) {
                return block.buffer(RenderTypes.movingBlock(layer), pose);
            }
        };
        blockRenderer.tesselateBlock(output, 0.0f, 0.0f, 0.0f, state, state.blockPos, state.blockState,
            BlockStateModel.of(state.blockState), state.randomSeedPos.asLong());
    }

    private void putBakedQuad(Drawn block, PoseStack.Pose pose, BakedQuad quad, QuadInstance instance) {
        RenderType renderType = RenderTypes.movingBlock(ChunkSectionLayer.SOLID);
        block.buffer(renderType, null).putBakedQuad(pose, quad, instance);
    }
}
