// Stand-in for Sodium's terrain block renderer: renders a block's model quad by quad into the section's
// buffers. Quads are block-local; posOffset places the block within its section.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline;

import net.caffeinemc.mods.sodium.client.model.quad.properties.ModelQuadFacing;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;
import net.caffeinemc.mods.sodium.client.render.model.AbstractBlockRenderContext;
import net.caffeinemc.mods.sodium.client.render.model.MutableQuadViewImpl;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class BlockRenderer extends AbstractBlockRenderContext {
    private final ChunkBuildBuffers buffers;
    private final Vector3f posOffset = new Vector3f();

    public BlockRenderer(BlockAndTintGetter level, ChunkBuildBuffers buffers) {
        this.level = level;
        this.buffers = buffers;
    }

    /** Renders the model of the block at pos; origin is its position within the section. */
    public void renderModel(BlockStateModel model, BlockState state, BlockPos pos, BlockPos origin) {
        this.pos = pos;
        posOffset.set(origin.getX(), origin.getY(), origin.getZ());
        for (BakedQuad baked : model.quads()) {
            MutableQuadViewImpl quad = editorQuad.fromBakedQuad(baked);
            if (quad.getCullFace() == null || shouldDrawSide(quad.getCullFace())) {
                processQuad(quad);
            }
        }
    }

    /** Sodium lights and tints the quad here, then buffers it; the stand-in keeps no light. */
    private void processQuad(MutableQuadViewImpl quad) {
        bufferQuad(quad);
    }

    /** Writes the quad's section-local corners to the buffer of its facing. */
    private void bufferQuad(MutableQuadViewImpl quad) {
        ModelQuadFacing facing = quad.normalFace();
        for (int vertex = 0; vertex < 4; vertex++) {
            buffers.push(facing, posOffset.x + quad.getX(vertex), posOffset.y + quad.getY(vertex), posOffset.z + quad.getZ(vertex));
        }
    }
}
