// Stand-in for Fabric API's Indigo editable quad.
package net.fabricmc.fabric.impl.client.indigo.renderer.mesh;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableQuadView;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public class MutableQuadViewImpl extends QuadViewImpl implements MutableQuadView {
    /** Loads a model quad: white, solid, lit from and culled against its own faces. */
    public MutableQuadViewImpl fromBakedQuad(BakedQuad quad) {
        // Only positions, faces and a normal from the quad's direction are taken, and the colour
        // is set white; Indigo also copies texture coordinates and the tint index, which are
        // dropped here.
        System.arraycopy(quad.positions(), 0, positions, 0, 12);
        for (int vertex = 0; vertex < 4; vertex++) {
            colors[vertex] = -1;
            normals[vertex].set(quad.direction().getStepX(), quad.direction().getStepY(), quad.direction().getStepZ());
        }
        cullFace = quad.cullFace();
        nominalFace = quad.direction();
        layer = ChunkSectionLayer.SOLID;
        return this;
    }

    @Override
    public MutableQuadViewImpl pos(int vertex, float x, float y, float z) {
        positions[vertex * 3] = x;
        positions[vertex * 3 + 1] = y;
        positions[vertex * 3 + 2] = z;
        return this;
    }

    @Override
    public MutableQuadViewImpl normal(int vertex, Vector3fc normal) {
        normals[vertex].set(normal);
        return this;
    }

    @Override
    public MutableQuadViewImpl cullFace(Direction face) {
        cullFace = face;
        return this;
    }

    @Override
    public MutableQuadViewImpl nominalFace(Direction face) {
        nominalFace = face;
        return this;
    }

    @Override
    public MutableQuadViewImpl color(int vertex, int color) {
        colors[vertex] = color;
        return this;
    }

    @Override
    public MutableQuadViewImpl chunkLayer(ChunkSectionLayer layer) {
        this.layer = layer;
        return this;
    }
}
