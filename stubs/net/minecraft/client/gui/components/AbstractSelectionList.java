// Stand-in for Minecraft's list widget (net.minecraft.client.gui.components.AbstractSelectionList): rows
// of one height under a tiled background, scrolled by whole pixels; a click selects the row under it.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractContainerWidget {
    private static final Identifier LIST_BACKGROUND = Identifier.fromNamespaceAndPath("minecraft", "textures/gui/menu_list_background.png");
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private E selected;

    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height);
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public void addEntry(E entry) {
        entry.list = this;
        children.add(entry);
    }

    @Override
    public List<E> children() {
        return children;
    }

    public E getSelected() {
        return selected;
    }

    @Override
    protected int contentHeight() {
        // No header height is counted here, unlike Minecraft, which adds an optional header above
        // the first row.
        return children.size() * itemHeight + 4;
    }

    @Override
    protected double scrollRate() {
        return itemHeight / 2.0;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractListBackground(graphics);
        extractListItems(graphics, mouseX, mouseY, delta);
        extractScrollbar(graphics, mouseX, mouseY);
    }

    /**
     * Always the menu texture, unlike Minecraft, which switches to an in-world variant while a
     * level is loaded.
     */
    protected void extractListBackground(GuiGraphicsExtractor graphics) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, LIST_BACKGROUND, getX(), getY(), getX(), getY() + (int) scrollAmount(),
                width, height, 32, 32);
    }

    /**
     * Each row spans the whole widget here, unlike Minecraft, whose rows sit in a narrower
     * centered band where a click outside hits no entry.
     */
    protected void extractListItems(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (int index = 0; index < children.size(); index++) {
            int top = getRowTop(index);
            if (top + itemHeight > getY() && top < getBottom()) {
                children.get(index).extractContent(graphics, index, top, getX(), width, itemHeight, mouseX, mouseY, delta);
            }
        }
    }

    public int getRowTop(int index) {
        return getY() + 4 - (int) scrollAmount() + index * itemHeight;
    }

    protected E getEntryAtPosition(double x, double y) {
        int relative = (int) Math.floor(y - getY()) - 4 + (int) scrollAmount();
        int index = Math.floorDiv(relative, itemHeight);
        return isMouseOver(x, y) && relative >= 0 && index < children.size() ? children.get(index) : null;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        AbstractSelectionList<E> list;

        public abstract void extractContent(GuiGraphicsExtractor graphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, float delta);

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return list.getEntryAtPosition(mouseX, mouseY) == this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            list.selected = (E) this;
            return true;
        }
    }
}
