// Stand-in for Minecraft's entity preview in a GUI (net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState).
package net.minecraft.client.renderer.state.gui.pip;

/**
 * Holds a name and bounds only, without the entity state, rotations and scale that Minecraft's
 * class carries.
 */
public final class GuiEntityRenderState implements PictureInPictureRenderState {
    private final String name;
    private final int x0;
    private final int y0;
    private final int x1;
    private final int y1;

    public GuiEntityRenderState(String name, int x0, int y0, int x1, int y1) {
        this.name = name;
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    public String name() {
        return name;
    }

    @Override
    public int x0() {
        return x0;
    }

    @Override
    public int y0() {
        return y0;
    }

    @Override
    public int x1() {
        return x1;
    }

    @Override
    public int y1() {
        return y1;
    }
}
