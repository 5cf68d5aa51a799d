// Stand-in for Sodium's editable quad: four block-local corner positions and normals, the side it is culled
// against and the face it is lit from.
package net.caffeinemc.mods.sodium.client.render.model;

import net.caffeinemc.mods.sodium.client.model.quad.properties.ModelQuadFacing;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

import org.joml.Vector3f;

public class MutableQuadViewImpl {
    private final float[] positions = new float[12];
    private final Vector3f[] normals = {new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()};
    private Direction cullFace;
    private Direction nominalFace;

    /** Loads a model quad, lit from and culled against its own faces. */
    public MutableQuadViewImpl fromBakedQuad(BakedQuad quad) {
        System.arraycopy(quad.positions(), 0, positions, 0, 12);
        for (Vector3f normal : normals) {
            normal.set(quad.direction().getStepX(), quad.direction().getStepY(), quad.direction().getStepZ());
        }
        cullFace = quad.cullFace();
        nominalFace = quad.direction();
        return this;
    }

    public float getX(int vertex) {
        return positions[vertex * 3];
    }

    public float getY(int vertex) {
        return positions[vertex * 3 + 1];
    }

    public float getZ(int vertex) {
        return positions[vertex * 3 + 2];
    }

    public void setPos(int vertex, float x, float y, float z) {
        positions[vertex * 3] = x;
        positions[vertex * 3 + 1] = y;
        positions[vertex * 3 + 2] = z;
    }

    public void setNormal(int vertex, float x, float y, float z) {
        normals[vertex].set(x, y, z);
    }

    /** The normal of the plane through the corners (from the cross product of the diagonals). */
    public Vector3f faceNormal() {
        Vector3f first = new Vector3f(getX(2) - getX(0), getY(2) - getY(0), getZ(2) - getZ(0));
        return first.cross(getX(3) - getX(1), getY(3) - getY(1), getZ(3) - getZ(1)).normalize();
    }

    /** The facing of the quad's plane; UNASSIGNED when it is not aligned with a block side. */
    public ModelQuadFacing normalFace() {
        Vector3f normal = faceNormal();
        for (Direction direction : Direction.values()) {
            if (normal.x == direction.getStepX() && normal.y == direction.getStepY() && normal.z == direction.getStepZ()) {
                return ModelQuadFacing.fromDirection(direction);
            }
        }
        return ModelQuadFacing.UNASSIGNED;
    }

    public Direction getCullFace() {
        return cullFace;
    }

    public void setCullFace(Direction face) {
        cullFace = face;
    }

    public Direction getNominalFace() {
        return nominalFace;
    }

    public void setNominalFace(Direction face) {
        nominalFace = face;
    }
}
