// Stand-in for Minecraft's picture-in-picture GUI element
// (net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState): drawn offscreen, then
// placed at its bounds with its own pose (none by default), not the GUI pose.
package net.minecraft.client.renderer.state.gui.pip;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;

public interface PictureInPictureRenderState {
    int x0();

    int y0();

    int x1();

    int y1();

    default Matrix3x2fc pose() {
        return new Matrix3x2f();
    }
}
