// Stand-in for Minecraft's compiled mesh of a terrain section: the world positions of its vertices.
package net.minecraft.client.renderer.chunk;

import net.minecraft.core.SectionPos;

public class CompiledSectionMesh implements SectionMesh {
    private final float[] vertices;

    /** Takes the section-local positions the build wrote. */
    public CompiledSectionMesh(SectionPos section, float[] local) {
        vertices = local.clone();
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] += (i % 3 == 0 ? section.x() : i % 3 == 1 ? section.y() : section.z()) << 4;
        }
    }

    /** x, y, z of each vertex. */
    public float[] vertices() {
        return vertices;
    }
}
