// Stand-in for Minecraft's section render dispatcher: each section rebuilds through a compile task, and the
// mesh it built is swapped in once done (the game runs the task on a worker thread and swaps on upload).
package net.minecraft.client.renderer.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.SectionPos;

public class SectionRenderDispatcher {
    private final SectionCompiler compiler = new SectionCompiler();
    private final Map<SectionPos, RenderSection> sections = new HashMap<>();

    public RenderSection section(SectionPos pos) {
        return sections.computeIfAbsent(pos, RenderSection::new);
    }

    public void clear() {
        sections.clear();
    }

    public class RenderSection {
        private final SectionPos pos;
        private SectionMesh sectionMesh;

        RenderSection(SectionPos pos) {
            this.pos = pos;
        }

        public SectionMesh getSectionMesh() {
            return sectionMesh;
        }

        /** Swaps in a new mesh; returns the one it replaces. */
        public SectionMesh setSectionMesh(SectionMesh mesh) {
            SectionMesh previous = sectionMesh;
            sectionMesh = mesh;
            return previous;
        }

        public void rebuild(BlockAndTintGetter region) {
            new CompileTask(region).doTask();
        }

        public class CompileTask {
            private final BlockAndTintGetter region;

            CompileTask(BlockAndTintGetter region) {
                this.region = region;
            }

            public void doTask() {
                CompiledSectionMesh mesh = new CompiledSectionMesh(pos, compiler.compile(pos, region));
                setSectionMesh(mesh);
            }
        }
    }
}
