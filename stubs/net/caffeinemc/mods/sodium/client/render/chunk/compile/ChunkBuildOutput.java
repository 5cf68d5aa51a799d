// Stand-in for Sodium's output of a section build: the section and its meshes (world vertex positions per facing).
package net.caffeinemc.mods.sodium.client.render.chunk.compile;

import java.util.Arrays;
import java.util.Map;

import net.caffeinemc.mods.sodium.client.model.quad.properties.ModelQuadFacing;
import net.minecraft.core.SectionPos;

public class ChunkBuildOutput {
    public final SectionPos section;
    public final Map<ModelQuadFacing, float[]> meshes;

    public ChunkBuildOutput(SectionPos section, Map<ModelQuadFacing, float[]> meshes) {
        this.section = section;
        this.meshes = meshes;
    }

    /** x, y, z of every vertex, all facings together. */
    public float[] vertices() {
        float[] all = new float[0];
        for (float[] mesh : meshes.values()) {
            int length = all.length;
            all = Arrays.copyOf(all, length + mesh.length);
            System.arraycopy(mesh, 0, all, length, mesh.length);
        }
        return all;
    }
}
