// Stand-in for Minecraft's queued GUI item (net.minecraft.client.renderer.state.gui.GuiItemRenderState).
package net.minecraft.client.renderer.state.gui;

import org.joml.Matrix3x2fc;

/**
 * Keeps no item render state or scissor area, which Minecraft's class also carries.
 */
public final class GuiItemRenderState {
    private final String name;
    private final Matrix3x2fc pose;
    private final int x;
    private final int y;

    public GuiItemRenderState(String name, Matrix3x2fc pose, int x, int y) {
        this.name = name;
        this.pose = pose;
        this.x = x;
        this.y = y;
    }

    public String name() {
        return name;
    }

    public Matrix3x2fc pose() {
        return pose;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }
}
