// Stand-in for Sodium's block render context: the level and the block being rendered, and the rule that
// leaves out a side a full neighbour hides.
package net.caffeinemc.mods.sodium.client.render.model;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;

public abstract class AbstractBlockRenderContext {
    protected final MutableQuadViewImpl editorQuad = new MutableQuadViewImpl();
    protected BlockAndTintGetter level;
    protected BlockPos pos;

    /** Whether the block's side towards direction is drawn: not when a full block stands there. */
    protected boolean shouldDrawSide(Direction direction) {
        BlockPos neighborPos = pos.relative(direction);
        BlockState neighbor = level.getBlockState(neighborPos);
        return neighbor.getRenderShape() != RenderShape.MODEL || neighbor.getShape(level, neighborPos) != Shapes.block();
    }
}
