// Stand-in for Minecraft's GUI graphics (net.minecraft.client.gui.GuiGraphicsExtractor): turns draw calls
// into GUI render states, each with a copy of the current pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.ColoredRectangleRenderState;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    public final GuiRenderState guiRenderState;
    private final Minecraft minecraft;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(Minecraft minecraft, GuiRenderState guiRenderState) {
        this.minecraft = minecraft;
        this.guiRenderState = guiRenderState;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public void nextStratum() {
        guiRenderState.nextStratum();
    }

    public void blurBeforeThisStratum() {
        guiRenderState.blurBeforeThisStratum();
    }

    /**
     * Each element gets a null scissor, as this stub keeps no scissor stack, unlike Minecraft,
     * which clips elements to the innermost enabled scissor area.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) {
        guiRenderState.addGuiElement(new ColoredRectangleRenderState(RenderPipelines.GUI, new Matrix3x2f(pose), x0, y0, x1, y1, color, null));
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        // Draws the sprite's identifier as a whole texture over UVs 0 to 1, unlike Minecraft,
        // which looks the sprite up in the GUI atlas and applies its nine-slice or tiled scaling.
        blit(pipeline, new TextureSetup(sprite.toString()), x, y, x + width, y + height, 0.0F, 1.0F, 0.0F, 1.0F);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        blit(pipeline, new TextureSetup(texture.toString()), x, y, x + width, y + height, u / textureWidth,
                (u + width) / textureWidth, v / textureHeight, (v + height) / textureHeight);
    }

    public void blit(GpuTextureView texture, GpuSampler sampler, int x0, int y0, int x1, int y1, float u0, float u1,
            float v0, float v1) {
        blit(RenderPipelines.GUI_TEXTURED, TextureSetup.singleTexture(texture, sampler), x0, y0, x1, y1, u0, u1, v0, v1);
    }

    private void blit(RenderPipeline pipeline, TextureSetup texture, int x0, int y0, int x1, int y1, float u0, float u1,
            float v0, float v1) {
        guiRenderState.addGuiElement(new BlitRenderState(pipeline, texture, new Matrix3x2f(pose), x0, y0, x1, y1, u0, u1, v0, v1,
                0xFFFFFFFF, null));
    }

    public void text(Font font, String text, int x, int y, int color) {
        guiRenderState.addText(new GuiTextRenderState(font, new FormattedCharSequence(text), new Matrix3x2f(pose), x, y,
                color, 0, false, false, null));
    }

    /** Text runs drawn white, with alpha from their opacity. */
    public ActiveTextCollector textRenderer() {
        return (alignment, x, y, parameters, text) -> guiRenderState.addText(new GuiTextRenderState(minecraft.font, text,
                parameters.pose(), alignment == TextAlignment.CENTER ? x - minecraft.font.width(text.text()) / 2 : x, y,
                Math.round(parameters.opacity() * 255.0F) << 24 | 0xFFFFFF, 0, false, false, parameters.scissor()));
    }

    public void item(String name, int x, int y) {
        guiRenderState.addItem(new GuiItemRenderState(name, new Matrix3x2f(pose), x, y));
    }

    public void entity(String name, int x0, int y0, int x1, int y1) {
        guiRenderState.addPicturesInPictureState(new GuiEntityRenderState(name, x0, y0, x1, y1));
    }
}
