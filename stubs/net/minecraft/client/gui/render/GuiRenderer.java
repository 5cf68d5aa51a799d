// Stand-in for Minecraft's GUI renderer (net.minecraft.client.gui.render.GuiRenderer): draws the
// frame's GUI render state and records each draw with where its first vertex landed and its color.
package net.minecraft.client.gui.render;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public class GuiRenderer {
    private final List<Drawn> drawn = new ArrayList<>();
    private float panoramaSpin;

    /**
     * Nothing reaches the GPU here: Minecraft's renderer batches and uploads the vertices, while
     * this stub only records each element's first vertex position and color.
     */
    public void render(GuiRenderState state) {
        drawn.clear();
        if (state.panorama != null) {
            panoramaSpin += 0.5F;
            state.panorama.render(10.0F, -panoramaSpin);
        }
        for (GuiElementRenderState element : state.elements()) {
            String texture = element.textureSetup().texture();
            draw(element.pipeline().name() + (texture == null ? "" : " " + texture), element::buildVertices);
        }
        for (GuiTextRenderState text : state.texts()) {
            draw("text '" + text.string() + "'", text::buildVertices);
        }
        for (GuiItemRenderState item : state.items()) {
            drawItem(item, 0xFFFFFFFF);
        }
        for (PictureInPictureRenderState picture : state.pictures()) {
            drawPicture(picture, picture.pose(), 0xFFFFFFFF);
        }
    }

    /** Items and pictures take a premultiplied color: white is drawn as is. */
    private void drawItem(GuiItemRenderState item, int color) {
        Vector2f at = item.pose().transformPosition(item.x(), item.y(), new Vector2f());
        drawn.add(new Drawn("item " + item.name(), at.x, at.y, color));
    }

    private void drawPicture(PictureInPictureRenderState picture, Matrix3x2fc pose, int color) {
        Vector2f at = pose.transformPosition(picture.x0(), picture.y0(), new Vector2f());
        drawn.add(new Drawn("picture " + picture.getClass().getSimpleName(), at.x, at.y, color));
    }

    private void draw(String what, Consumer<VertexConsumer> builder) {
        float[] first = new float[2];
        int[] color = new int[1];
        builder.accept(new VertexConsumer() {
            private int vertices;

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                if (vertices++ == 0) {
                    first[0] = x;
                    first[1] = y;
                }
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                if (vertices == 1) {
                    color[0] = argb;
                }
                return this;
            }
        });
        drawn.add(new Drawn(what, first[0], first[1], color[0]));
    }

    /** What this frame drew, in order. */
    public List<Drawn> drawn() {
        return drawn;
    }

    /** One draw: what it was, where its first vertex landed, and its first vertex color (ARGB). */
    public record Drawn(String what, float x, float y, int color) {
        public int alpha() {
            return color >>> 24;
        }

        @Override
        public String toString() {
            return String.format("%s at (%.1f, %.1f) color %08x", what, x, y, color);
        }
    }
}
