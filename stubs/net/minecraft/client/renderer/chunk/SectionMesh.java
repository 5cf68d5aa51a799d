// Stand-in for Minecraft's compiled mesh of one terrain section.
package net.minecraft.client.renderer.chunk;

public interface SectionMesh {
}
