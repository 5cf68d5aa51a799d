// Stand-in for Minecraft's render target (com.mojang.blaze3d.pipeline.RenderTarget): a sized image
// that records what is drawn into it.
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.textures.GpuTextureView;

public class RenderTarget {
    public int width;
    public int height;
    private final GpuTextureView colorTextureView;
    private final List<String> drawn = new ArrayList<>();

    public RenderTarget(String label, int width, int height) {
        this.width = width;
        this.height = height;
        this.colorTextureView = new GpuTextureView(label);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public GpuTextureView getColorTextureView() {
        return colorTextureView;
    }

    public void draw(String what) {
        drawn.add(what);
    }

    /** What was drawn into this target, in order. */
    public List<String> drawn() {
        return drawn;
    }
}
