// Stand-in for Minecraft's panorama cube map (net.minecraft.client.renderer.CubeMap): draws the
// panorama into the main render target.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class CubeMap {
    private final Identifier images;

    public CubeMap(Identifier images) {
        this.images = images;
    }

    public void render(float xRotation, float yRotation) {
        RenderTarget target = Minecraft.getInstance().getMainRenderTarget();
        target.draw(String.format("cube map %s x %.1f y %.1f", images, xRotation, yRotation));
    }
}
