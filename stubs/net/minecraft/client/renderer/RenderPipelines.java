// Stand-in for Minecraft's render pipeline registry (net.minecraft.client.renderer.RenderPipelines).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    /**
     * Only a name here; Minecraft's pipelines also set shaders.
     */
    public static final RenderPipeline GUI = new RenderPipeline("gui");
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");
    public static final RenderPipeline GUI_INVERT = new RenderPipeline("gui_invert");
    public static final RenderPipeline CROSSHAIR = new RenderPipeline("crosshair");

    private RenderPipelines() {
    }
}
