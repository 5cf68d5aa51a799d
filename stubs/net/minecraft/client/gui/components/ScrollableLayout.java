// Stand-in for Minecraft's scrolling layout (net.minecraft.client.gui.components.ScrollableLayout): widgets
// stacked in a container that scrolls them by whole pixels.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ScrollableLayout {
    private final Container container;

    public ScrollableLayout(int x, int y, int width, int height, List<AbstractWidget> content) {
        this.container = new Container(x, y, width, height, content);
    }

    public AbstractContainerWidget container() {
        return container;
    }

    static final class Container extends AbstractContainerWidget {
        private final List<AbstractWidget> children;

        Container(int x, int y, int width, int height, List<AbstractWidget> children) {
            super(x, y, width, height);
            this.children = children;
        }

        @Override
        public List<AbstractWidget> children() {
            return children;
        }

        @Override
        protected int contentHeight() {
            return children.stream().mapToInt(AbstractWidget::getHeight).sum();
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
            // Children are drawn without clipping; Minecraft's container clips them to its bounds
            // with a scissor.
            int top = getY() - (int) scrollAmount();
            for (AbstractWidget child : children) {
                child.setY(top);
                top += child.getHeight();
                child.extractRenderState(graphics, mouseX, mouseY, delta);
            }
            extractScrollbar(graphics, mouseX, mouseY);
        }
    }
}
