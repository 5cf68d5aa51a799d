// Stand-in for Minecraft's render type: here only its name.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {
}
