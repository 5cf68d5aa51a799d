// Stand-in for Minecraft's render state of quad particles: the quads extracted for a frame.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.SingleQuadParticle.Layer;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class QuadParticleRenderState {
    private final List<Quad> quads = new ArrayList<>();

    public void add(Layer layer, float x, float y, float z, float xRot, float yRot, float zRot, float wRot, float scale,
            float u0, float u1, float v0, float v1, int color, int lightCoords) {
        quads.add(new Quad(layer, new Vector3f(x, y, z), new Quaternionf(xRot, yRot, zRot, wRot), scale, u0, u1, v0, v1, color, lightCoords));
    }

    public List<Quad> quads() {
        return quads;
    }

    /** One quad: its centre relative to the camera, rotation and half-size. */
    public record Quad(Layer layer, Vector3f position, Quaternionf rotation, float scale, float u0, float u1, float v0, float v1,
            int color, int lightCoords) {
        /** The four corners as drawn: the local square (+-1, +-1, 0) scaled, turned and moved to the centre. */
        public List<Vector3f> corners() {
            float[][] square = {{1, -1}, {1, 1}, {-1, 1}, {-1, -1}};
            List<Vector3f> corners = new ArrayList<>();
            for (float[] corner : square) {
                corners.add(rotation.transform(new Vector3f(corner[0], corner[1], 0).mul(scale)).add(position));
            }
            return corners;
        }

        /** The direction the quad's front faces: its local +Z turned by its rotation. */
        public Vector3f normal() {
            return rotation.transform(new Vector3f(0, 0, 1));
        }
    }
}
