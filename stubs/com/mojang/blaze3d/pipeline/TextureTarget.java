// Stand-in for Minecraft's offscreen render target (com.mojang.blaze3d.pipeline.TextureTarget).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.GpuFormat;

public class TextureTarget extends RenderTarget {
    public TextureTarget(String label, int width, int height, boolean useDepth, GpuFormat format) {
        super(label, width, height);
    }
}
