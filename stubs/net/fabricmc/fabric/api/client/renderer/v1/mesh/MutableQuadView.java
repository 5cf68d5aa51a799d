// Stand-in for Fabric API's editable quad of the renderer API.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

/**
 * Fabric API's MutableQuadView extends QuadView; this stub extends no interface.
 */
public interface MutableQuadView {
    float x(int vertex);

    float y(int vertex);

    float z(int vertex);

    MutableQuadView pos(int vertex, float x, float y, float z);

    Vector3fc faceNormal();

    MutableQuadView normal(int vertex, Vector3fc normal);

    MutableQuadView cullFace(Direction face);

    MutableQuadView nominalFace(Direction face);

    int color(int vertex);

    MutableQuadView color(int vertex, int color);

    MutableQuadView chunkLayer(ChunkSectionLayer layer);
}
