// Stand-in for Minecraft's vertex consumer: vertices written one attribute after another.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int color);

    // A consumer drops the attributes it does not keep.
    default VertexConsumer setUv(float u, float v) {
        return this;
    }

    default VertexConsumer setOverlay(int overlay) {
        return this;
    }

    default VertexConsumer setLight(int light) {
        return this;
    }

    default VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    /** A whole vertex at once. */
    default void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
        addVertex(x, y, z).setColor(color).setUv(u, v).setOverlay(overlay).setLight(light).setNormal(normalX, normalY, normalZ);
    }

    /** A GUI vertex: placed by the 2D pose, at depth 0. */
    default VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y) {
        Vector2f position = pose.transformPosition(x, y, new Vector2f());
        return addVertex(position.x, position.y, 0.0f);
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f position = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(position.x, position.y, position.z);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f normal = pose.normal().transform(x, y, z, new Vector3f()).normalize();
        return setNormal(normal.x, normal.y, normal.z);
    }

    /** Writes a model quad's four vertices placed by the pose, with the instance's colours. */
    default void putBakedQuad(PoseStack.Pose pose, BakedQuad quad, QuadInstance instance) {
        Vector3f normal = pose.normal().transform(new Vector3f(quad.direction().getStepX(), quad.direction().getStepY(), quad.direction().getStepZ()));
        for (int vertex = 0; vertex < 4; vertex++) {
            Vector3f position = pose.pose().transformPosition(quad.x(vertex), quad.y(vertex), quad.z(vertex), new Vector3f());
            addVertex(position.x, position.y, position.z, instance.getColor(vertex), 0.0f, 0.0f, 0, 0xF000F0, normal.x, normal.y, normal.z);
        }
    }
}
