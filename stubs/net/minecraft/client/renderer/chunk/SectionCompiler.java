// Stand-in for Minecraft's section compiler: tessellates every block with a model in a 16x16x16 section into
// one buffer (vanilla quads vertex by vertex, Indigo's through the same buffer).
package net.minecraft.client.renderer.chunk;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockQuadOutput;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public class SectionCompiler {
    private final ModelBlockRenderer blockRenderer = new ModelBlockRenderer();

    /** The section-local vertex positions of the section's terrain. */
    public float[] compile(SectionPos section, BlockAndTintGetter region) {
        BufferBuilder buffer = new BufferBuilder();
        BlockQuadOutput output = new BlockQuadOutput() {
            @Override
            public void put(float x, float y, float z, BakedQuad quad, QuadInstance instance) {
                for (int vertex = 0; vertex < 4; vertex++) {
                    buffer.addVertex(x + quad.x(vertex), y + quad.y(vertex), z + quad.z(vertex));
                    buffer.setColor(instance.getColor(vertex));
                }
            }

            @Override
            public VertexConsumer vertices(ChunkSectionLayer layer) {
                // Every layer shares one buffer here; Minecraft's compiler keeps a buffer per
                // layer.
                return buffer;
            }
        };
        for (int i = 0; i < 4096; i++) {
            int x = i & 15;
            int y = i >> 8;
            int z = i >> 4 & 15;
            BlockPos pos = new BlockPos((section.x() << 4) + x, (section.y() << 4) + y, (section.z() << 4) + z);
            BlockState state = region.getBlockState(pos);
            // Only model blocks are drawn; Minecraft's compiler also tessellates fluids and
            // collects block entities.
            if (state.getRenderShape() == RenderShape.MODEL) {
                blockRenderer.tesselateBlock(output, x, y, z, region, pos, state, BlockStateModel.of(state), pos.asLong());
            }
        }
        return buffer.build();
    }
}
