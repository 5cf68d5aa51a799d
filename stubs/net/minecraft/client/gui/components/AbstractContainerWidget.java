// Stand-in for Minecraft's widget with children (net.minecraft.client.gui.components.AbstractContainerWidget):
// a click goes to the child under the cursor.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;

public abstract class AbstractContainerWidget extends AbstractScrollArea {
    protected AbstractContainerWidget(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public abstract List<? extends GuiEventListener> children();

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : children()) {
            // Unlike Minecraft, the clicked child is not given focus or drag state here.
            if (child.isMouseOver(event.x(), event.y()) && child.mouseClicked(event, doubleClick)) {
                return true;
            }
        }
        return false;
    }
}
