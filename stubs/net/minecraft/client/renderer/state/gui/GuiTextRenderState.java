// Stand-in for Minecraft's queued GUI text (net.minecraft.client.renderer.state.gui.GuiTextRenderState).
package net.minecraft.client.renderer.state.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fc;

public class GuiTextRenderState {
    private final Font font;
    private final FormattedCharSequence text;
    private final Matrix3x2fc pose;
    private final int x;
    private final int y;
    private final int color;
    private final int backgroundColor;
    private final boolean dropShadow;
    private final boolean includeEmpty;
    private final ScreenRectangle scissor;

    public GuiTextRenderState(Font font, FormattedCharSequence text, Matrix3x2fc pose, int x, int y, int color,
            int backgroundColor, boolean dropShadow, boolean includeEmpty, ScreenRectangle scissor) {
        this.font = font;
        this.text = text;
        this.pose = pose;
        this.x = x;
        this.y = y;
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.dropShadow = dropShadow;
        this.includeEmpty = includeEmpty;
        this.scissor = scissor;
    }

    public String string() {
        return text.text();
    }

    /** The glyphs, drawn here as one quad of the text's size and color. */
    public void buildVertices(VertexConsumer vertices) {
        // The background colour, drop shadow, empty-text flag and scissor are not used here, and
        // the quad is only as wide as the plain text; Minecraft draws each glyph and honours
        // these.
        int x1 = x + font.width(text.text());
        vertices.addVertexWith2DPose(pose, x, y).setColor(color);
        vertices.addVertexWith2DPose(pose, x, y + font.lineHeight).setColor(color);
        vertices.addVertexWith2DPose(pose, x1, y + font.lineHeight).setColor(color);
        vertices.addVertexWith2DPose(pose, x1, y).setColor(color);
    }
}
