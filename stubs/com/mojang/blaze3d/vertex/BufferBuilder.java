// Stand-in for Minecraft's buffer builder: writes each vertex (position, then colour; 16 bytes) to native
// memory through LWJGL, as the game does.
package com.mojang.blaze3d.vertex;

import org.lwjgl.system.MemoryUtil;

public class BufferBuilder implements VertexConsumer {
    private final int vertexSize = 16;
    private int capacity = 256;
    private long buffer = MemoryUtil.nmemAlloc((long) capacity * vertexSize);
    private int vertices;
    private long vertexAddress;

    public VertexConsumer addVertex(float x, float y, float z) {
        putVec3f(beginVertex(), x, y, z);
        return this;
    }

    public VertexConsumer setColor(int color) {
        MemoryUtil.memPutInt(vertexAddress + 12, color);
        return this;
    }

    /**
     * Unlike the game's builder, which writes every element its vertex format holds, this one
     * keeps only position and colour and drops uv, overlay, light and normal.
     */
    @Override
    public void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
        long address = beginVertex();
        putVec3f(address, x, y, z);
        MemoryUtil.memPutInt(address + 12, color);
    }

    private long beginVertex() {
        if (vertices == capacity) {
            capacity *= 2;
            buffer = MemoryUtil.nmemRealloc(buffer, (long) capacity * vertexSize);
        }
        vertexAddress = buffer + (long) vertices++ * vertexSize;
        return vertexAddress;
    }

    private static void putVec3f(long address, float x, float y, float z) {
        MemoryUtil.memPutFloat(address, x);
        MemoryUtil.memPutFloat(address + 4, y);
        MemoryUtil.memPutFloat(address + 8, z);
    }

    /** The positions written (x, y, z per vertex); frees the memory. */
    public float[] build() {
        float[] positions = new float[vertices * 3];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = MemoryUtil.memGetFloat(buffer + (long) (i / 3) * vertexSize + (i % 3) * 4L);
        }
        MemoryUtil.nmemFree(buffer);
        return positions;
    }
}
