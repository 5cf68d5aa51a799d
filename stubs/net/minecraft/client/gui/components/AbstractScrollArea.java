// Stand-in for Minecraft's scrollable widget (net.minecraft.client.gui.components.AbstractScrollArea): a
// scroll amount within its content, moved by the wheel, and a scrollbar (track ends, track, scroller).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public abstract class AbstractScrollArea extends AbstractWidget {
    private static final Identifier TRACK_TOP = Identifier.fromNamespaceAndPath("minecraft", "widget/scroller_track_top");
    private static final Identifier TRACK = Identifier.fromNamespaceAndPath("minecraft", "widget/scroller_track");
    private static final Identifier TRACK_BOTTOM = Identifier.fromNamespaceAndPath("minecraft", "widget/scroller_track_bottom");
    private static final Identifier SCROLLER = Identifier.fromNamespaceAndPath("minecraft", "widget/scroller");
    private double scrollAmount;

    protected AbstractScrollArea(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    protected abstract int contentHeight();

    protected double scrollRate() {
        return 10.0;
    }

    public double scrollAmount() {
        return scrollAmount;
    }

    public void setScrollAmount(double scrollAmount) {
        this.scrollAmount = Mth.clamp(scrollAmount, 0.0, maxScrollAmount());
    }

    public int maxScrollAmount() {
        return Math.max(0, contentHeight() - height);
    }

    protected int scrollerHeight() {
        return Mth.clamp(height * height / contentHeight(), 32, height);
    }

    public int scrollBarY() {
        return Math.max(getY(), (int) scrollAmount * (height - scrollerHeight()) / maxScrollAmount() + getY());
    }

    /**
     * The wheel is the only way to scroll in this stub, unlike Minecraft, where dragging the
     * scroller also moves the content.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        setScrollAmount(scrollAmount - deltaY * scrollRate());
        return true;
    }

    protected void extractScrollbar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (maxScrollAmount() > 0) {
            int x = getX() + width - 6;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, TRACK_TOP, x, getY(), 6, 2);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, TRACK, x, getY() + 2, 6, height - 4);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, TRACK_BOTTOM, x, getBottom() - 2, 6, 2);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER, x, scrollBarY(), 6, scrollerHeight());
        }
    }
}
