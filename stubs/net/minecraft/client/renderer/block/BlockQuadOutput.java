// Stand-in for Minecraft's sink of the quads a block renderer tessellates (terrain buffer or moving block).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.resources.model.geometry.BakedQuad;

public interface BlockQuadOutput {
    /** A vanilla model quad of the block at (x, y, z) within the output. */
    void put(float x, float y, float z, BakedQuad quad, QuadInstance instance);

    /** The buffer of a layer, where Fabric's Indigo renderer writes its shaded quads vertex by vertex. */
    VertexConsumer vertices(ChunkSectionLayer layer);
}
