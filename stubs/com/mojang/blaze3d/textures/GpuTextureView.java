// Stand-in for Minecraft's texture view (com.mojang.blaze3d.textures.GpuTextureView): a named holder.
package com.mojang.blaze3d.textures;

public record GpuTextureView(String label) {
}
