// Stand-in for Minecraft's vertex consumer (com.mojang.blaze3d.vertex.VertexConsumer): the calls GUI
// elements build their vertices with.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2fc;

public interface VertexConsumer {
    VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setColor(int color);
}
