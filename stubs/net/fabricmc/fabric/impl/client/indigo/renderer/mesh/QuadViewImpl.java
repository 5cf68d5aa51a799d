// Stand-in for Fabric API's Indigo quad: block-local positions, colours and normals of four vertices, the
// faces it is culled against and lit from, and its layer.
package net.fabricmc.fabric.impl.client.indigo.renderer.mesh;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.Direction;

import org.joml.Vector3f;

public class QuadViewImpl {
    protected final float[] positions = new float[12];
    protected final int[] colors = new int[4];
    protected final Vector3f[] normals = {new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()};
    protected Direction cullFace;
    protected Direction nominalFace;
    protected ChunkSectionLayer layer = ChunkSectionLayer.SOLID;

    public float x(int vertex) {
        return positions[vertex * 3];
    }

    public float y(int vertex) {
        return positions[vertex * 3 + 1];
    }

    public float z(int vertex) {
        return positions[vertex * 3 + 2];
    }

    public int color(int vertex) {
        return colors[vertex];
    }

    public Vector3f normal(int vertex) {
        return normals[vertex];
    }

    /** The normal of the plane through the corners (from the cross product of the diagonals). */
    public Vector3f faceNormal() {
        Vector3f first = new Vector3f(x(2) - x(0), y(2) - y(0), z(2) - z(0));
        Vector3f second = new Vector3f(x(3) - x(1), y(3) - y(1), z(3) - z(1));
        return first.cross(second).normalize();
    }

    public Direction cullFace() {
        return cullFace;
    }

    public Direction lightFace() {
        return nominalFace;
    }

    public boolean diffuseShade() {
        return true;
    }

    public ChunkSectionLayer chunkLayer() {
        return layer;
    }
}
