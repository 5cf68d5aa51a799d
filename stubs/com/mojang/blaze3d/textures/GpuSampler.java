// Stand-in for Minecraft's texture sampler (com.mojang.blaze3d.textures.GpuSampler): a holder.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter, boolean clampToEdge) {
}
