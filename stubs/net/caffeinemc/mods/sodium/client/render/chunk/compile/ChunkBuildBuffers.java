// Stand-in for Sodium's buffers of a section build: the section-local vertex positions, one buffer per facing.
package net.caffeinemc.mods.sodium.client.render.chunk.compile;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.caffeinemc.mods.sodium.client.model.quad.properties.ModelQuadFacing;
import net.minecraft.core.SectionPos;

public class ChunkBuildBuffers {
    private final Map<ModelQuadFacing, List<Float>> vertices = new EnumMap<>(ModelQuadFacing.class);

    public void push(ModelQuadFacing facing, float x, float y, float z) {
        vertices.computeIfAbsent(facing, f -> new ArrayList<>()).addAll(List.of(x, y, z));
    }

    /** The meshes of the build: for each facing, the world positions of its vertices. */
    public Map<ModelQuadFacing, float[]> build(SectionPos section) {
        Map<ModelQuadFacing, float[]> meshes = new EnumMap<>(ModelQuadFacing.class);
        vertices.forEach((facing, buffer) -> {
            float[] mesh = new float[buffer.size()];
            for (int i = 0; i < mesh.length; i++) {
                mesh[i] = buffer.get(i) + ((i % 3 == 0 ? section.x() : i % 3 == 1 ? section.y() : section.z()) << 4);
            }
            meshes.put(facing, mesh);
        });
        return meshes;
    }
}
