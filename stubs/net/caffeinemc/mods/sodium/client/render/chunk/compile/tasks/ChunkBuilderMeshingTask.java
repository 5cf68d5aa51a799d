// Stand-in for Sodium's meshing task: builds one section block by block through Sodium's block renderer and
// returns the build's output (Sodium runs it on a worker thread).
package net.caffeinemc.mods.sodium.client.render.chunk.compile.tasks;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderer;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkBuilderMeshingTask {
    private final SectionPos section;
    private final BlockAndTintGetter level;

    public ChunkBuilderMeshingTask(SectionPos section, BlockAndTintGetter level) {
        this.section = section;
        this.level = level;
    }

    public ChunkBuildOutput execute() {
        ChunkBuildBuffers buffers = new ChunkBuildBuffers();
        BlockRenderer renderer = new BlockRenderer(level, buffers);
        for (int i = 0; i < 4096; i++) {
            BlockPos origin = new BlockPos(i & 15, i >> 8, i >> 4 & 15);
            BlockPos pos = origin.offset(section.x() << 4, section.y() << 4, section.z() << 4);
            BlockState state = level.getBlockState(pos);
            // Only blocks drawn as models are meshed; Sodium's task also renders each block's
            // fluid and collects block entities, which this one never does.
            if (state.getRenderShape() == RenderShape.MODEL) {
                renderer.renderModel(BlockStateModel.of(state), state, pos, origin);
            }
        }
        return new ChunkBuildOutput(section, buffers.build(section));
    }
}
