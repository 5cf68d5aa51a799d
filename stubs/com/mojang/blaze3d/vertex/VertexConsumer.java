// Stand-in for Minecraft's vertex sink.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.joml.Vector3f;

public interface VertexConsumer {
    void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float normalX, float normalY, float normalZ);

    /** Writes a model quad's four vertices placed by the pose, with the instance's colours. */
    default void putBakedQuad(PoseStack.Pose pose, BakedQuad quad, QuadInstance instance) {
        Vector3f normal = pose.normal().transform(new Vector3f(quad.direction().getStepX(), quad.direction().getStepY(), quad.direction().getStepZ()));
        for (int vertex = 0; vertex < 4; vertex++) {
            Vector3f position = pose.pose().transformPosition(quad.x(vertex), quad.y(vertex), quad.z(vertex), new Vector3f());
            addVertex(position.x, position.y, position.z, instance.getColor(vertex), 0.0f, 0.0f, 0, 0xF000F0, normal.x, normal.y, normal.z);
        }
    }
}
