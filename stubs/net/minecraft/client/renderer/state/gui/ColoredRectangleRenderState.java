// Stand-in for Minecraft's GUI fill (net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState).
package net.minecraft.client.renderer.state.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

import org.joml.Matrix3x2fc;

public record ColoredRectangleRenderState(RenderPipeline pipeline, Matrix3x2fc pose, int x0, int y0, int x1, int y1,
        int color, ScreenRectangle scissorArea) implements GuiElementRenderState {
    @Override
    public void buildVertices(VertexConsumer vertices) {
        vertices.addVertexWith2DPose(pose, x0, y0).setColor(color);
        vertices.addVertexWith2DPose(pose, x0, y1).setColor(color);
        vertices.addVertexWith2DPose(pose, x1, y1).setColor(color);
        vertices.addVertexWith2DPose(pose, x1, y0).setColor(color);
    }

    @Override
    public TextureSetup textureSetup() {
        return TextureSetup.noTexture();
    }

    @Override
    public ScreenRectangle bounds() {
        // Ignores the scissor area; Minecraft intersects these bounds with it.
        return new ScreenRectangle(x0, y0, x1 - x0, y1 - y0).transformMaxBounds(pose);
    }
}
