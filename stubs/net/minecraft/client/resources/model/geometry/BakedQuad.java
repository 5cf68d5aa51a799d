// Stand-in for Minecraft's baked model quad: four block-local vertex positions, its face and the side it is
// culled against (null when it lies inside the block).
package net.minecraft.client.resources.model.geometry;

import net.minecraft.core.Direction;

public record BakedQuad(float[] positions, Direction direction, Direction cullFace) {
    public float x(int vertex) {
        return positions[vertex * 3];
    }

    public float y(int vertex) {
        return positions[vertex * 3 + 1];
    }

    public float z(int vertex) {
        return positions[vertex * 3 + 2];
    }
}
