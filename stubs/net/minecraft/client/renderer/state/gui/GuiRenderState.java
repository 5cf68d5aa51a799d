// Stand-in for Minecraft's GUI render state (net.minecraft.client.renderer.state.gui.GuiRenderState):
// what the frame's GUI extraction added, for the GUI renderer to draw.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.CubeMap;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public class GuiRenderState {
    private final List<GuiElementRenderState> elements = new ArrayList<>();
    private final List<GuiTextRenderState> texts = new ArrayList<>();
    private final List<GuiItemRenderState> items = new ArrayList<>();
    private final List<PictureInPictureRenderState> pictures = new ArrayList<>();
    private int stratum;
    private int blurStratum = -1;
    /** The panorama to draw behind the GUI this frame, or null. */
    public CubeMap panorama;

    public void addGuiElement(GuiElementRenderState element) {
        elements.add(element);
    }

    public void addText(GuiTextRenderState text) {
        texts.add(text);
    }

    public void addItem(GuiItemRenderState item) {
        items.add(item);
    }

    public void addPicturesInPictureState(PictureInPictureRenderState picture) {
        pictures.add(picture);
    }

    public void nextStratum() {
        stratum++;
    }

    public void blurBeforeThisStratum() {
        blurStratum = stratum;
    }

    public void reset() {
        elements.clear();
        texts.clear();
        items.clear();
        pictures.clear();
        stratum = 0;
        blurStratum = -1;
        panorama = null;
    }

    public List<GuiElementRenderState> elements() {
        return elements;
    }

    public List<GuiTextRenderState> texts() {
        return texts;
    }

    public List<GuiItemRenderState> items() {
        return items;
    }

    public List<PictureInPictureRenderState> pictures() {
        return pictures;
    }

    /** The stratum the background blur was requested for, or -1. */
    public int blurStratum() {
        return blurStratum;
    }
}
