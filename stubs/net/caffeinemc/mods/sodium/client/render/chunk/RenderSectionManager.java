// Stand-in for Sodium's section manager, which replaces the vanilla terrain build: a dirty section is built
// by the meshing task, and its output is uploaded and drawn from then on (Sodium builds on worker threads
// and uploads on the render thread).
package net.caffeinemc.mods.sodium.client.render.chunk;

import java.util.HashMap;
import java.util.Map;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.tasks.ChunkBuilderMeshingTask;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.SectionPos;

public class RenderSectionManager {
    private final Map<SectionPos, ChunkBuildOutput> drawn = new HashMap<>();

    public void rebuild(SectionPos section, BlockAndTintGetter level) {
        uploadMeshes(new ChunkBuilderMeshingTask(section, level).execute());
    }

    /** The build's meshes replace the section's: they are the ones drawn now. */
    private void uploadMeshes(ChunkBuildOutput output) {
        drawn.put(output.section, output);
    }

    /** The output the section draws, or null before its first build. */
    public ChunkBuildOutput drawnOutput(SectionPos section) {
        return drawn.get(section);
    }

    public void clear() {
        drawn.clear();
    }
}
