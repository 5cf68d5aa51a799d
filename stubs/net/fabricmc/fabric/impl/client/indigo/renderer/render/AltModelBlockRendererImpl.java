// Stand-in for Fabric API's Indigo block renderer: tessellates models built on Fabric's renderer API. Each
// kept quad is transformed (shaded with ambient occlusion) and written to the output's buffer of its layer.
package net.fabricmc.fabric.impl.client.indigo.renderer.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.impl.client.indigo.renderer.aocalc.AoCalculator;
import net.fabricmc.fabric.impl.client.indigo.renderer.mesh.MutableQuadViewImpl;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockQuadOutput;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class AltModelBlockRendererImpl {
    private final ModelBlockRenderer vanillaRenderer;
    private final AoCalculator aoCalc = new AoCalculator();
    private final MutableQuadViewImpl editorQuad = new MutableQuadViewImpl();
    private BlockAndTintGetter level;
    private BlockPos pos;
    private BlockState blockState;

    public AltModelBlockRendererImpl(ModelBlockRenderer vanillaRenderer) {
        this.vanillaRenderer = vanillaRenderer;
    }

    public void tesselateBlock(BlockQuadOutput output, float x, float y, float z, BlockAndTintGetter level, BlockPos pos,
            BlockState blockState, BlockStateModel model) {
        this.level = level;
        this.pos = pos;
        this.blockState = blockState;
        aoCalc.prepare(level, pos);
        for (BakedQuad baked : model.quads()) {
            MutableQuadViewImpl quad = editorQuad.fromBakedQuad(baked);
            if (quad.cullFace() != null && shouldCullFace(quad.cullFace()) || !transform(quad)) {
                continue;
            }
            VertexConsumer buffer = output.vertices(quad.chunkLayer());
            for (int vertex = 0; vertex < 4; vertex++) {
                Vector3f normal = quad.normal(vertex);
                // Texture coordinates, overlay and light are fixed (0, 0, 0 and full bright
                // 0xF000F0), where Indigo writes the quad's own UVs and the level's light.
                buffer.addVertex(x + quad.x(vertex), y + quad.y(vertex), z + quad.z(vertex), quad.color(vertex), 0.0f, 0.0f, 0,
                    0xF000F0, normal.x, normal.y, normal.z);
            }
        }
    }

    private boolean shouldCullFace(Direction face) {
        return !vanillaRenderer.shouldRenderFace(level, blockState, face, pos.relative(face));
    }

    /** Returns false to drop the quad. */
    private boolean transform(MutableQuadView quad) {
        MutableQuadViewImpl editable = (MutableQuadViewImpl) quad;
        // Ambient occlusion is passed as always on and emissive as always off, so every quad is
        // shaded; Indigo decides both per quad and block.
        shadeQuad(editable, true, false, editable.diffuseShade());
        return true;
    }

    private void shadeQuad(MutableQuadViewImpl quad, boolean ambientOcclusion, boolean emissive, boolean vanillaShade) {
        if (!ambientOcclusion || emissive) {
            return;
        }
        aoCalc.compute(quad, vanillaShade);
        for (int vertex = 0; vertex < 4; vertex++) {
            int color = quad.color(vertex);
            float shade = aoCalc.ao[vertex];
            quad.color(vertex, ARGB.color(ARGB.alpha(color), Math.round(ARGB.red(color) * shade),
                Math.round(ARGB.green(color) * shade), Math.round(ARGB.blue(color) * shade)));
        }
    }
}
