// Stand-in for Minecraft's oversized GUI item (net.minecraft.client.renderer.state.gui.pip.OversizedItemRenderState):
// an item whose model is larger than its slot, drawn as a picture at the item's pose.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.renderer.state.gui.GuiItemRenderState;

import org.joml.Matrix3x2fc;

public final class OversizedItemRenderState implements PictureInPictureRenderState {
    private final GuiItemRenderState guiItemRenderState;

    public OversizedItemRenderState(GuiItemRenderState guiItemRenderState) {
        this.guiItemRenderState = guiItemRenderState;
    }

    public GuiItemRenderState guiItemRenderState() {
        return guiItemRenderState;
    }

    @Override
    public int x0() {
        return guiItemRenderState.x() - 8;
    }

    @Override
    public int y0() {
        return guiItemRenderState.y() - 8;
    }

    @Override
    public int x1() {
        return guiItemRenderState.x() + 24;
    }

    @Override
    public int y1() {
        return guiItemRenderState.y() + 24;
    }

    @Override
    public Matrix3x2fc pose() {
        return guiItemRenderState.pose();
    }
}
