// Stand-in for Minecraft's block model renderer: tessellates a model's quads into an output, leaving out the
// faces a full neighbour hides. Models built on Fabric's renderer API go to Indigo's renderer, as Fabric API
// arranges; it asks this renderer which faces to keep.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.QuadInstance;

import net.fabricmc.fabric.impl.client.indigo.renderer.render.AltModelBlockRendererImpl;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;

public class ModelBlockRenderer {
    private final AltModelBlockRendererImpl fabricRenderer = new AltModelBlockRendererImpl(this);

    public void tesselateBlock(BlockQuadOutput output, float x, float y, float z, BlockAndTintGetter level, BlockPos pos,
            BlockState state, BlockStateModel model, long seed) {
        if (!model.isVanillaAdapter()) {
            fabricRenderer.tesselateBlock(output, x, y, z, level, pos, state, model);
            return;
        }
        for (BakedQuad quad : model.quads()) {
            Direction cull = quad.cullFace();
            if (cull == null || shouldRenderFace(level, state, cull, pos.relative(cull))) {
                output.put(x, y, z, quad, new QuadInstance());
            }
        }
    }

    public boolean shouldRenderFace(BlockAndTintGetter level, BlockState state, Direction direction, BlockPos neighborPos) {
        BlockState neighbor = level.getBlockState(neighborPos);
        return neighbor.getRenderShape() != RenderShape.MODEL || neighbor.getShape(level, neighborPos) != Shapes.block();
    }
}
