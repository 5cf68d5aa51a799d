// Stand-in for Minecraft's text field (net.minecraft.client.gui.components.EditBox): shows its value.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";

    public EditBox(Font font, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Always shows a cursor; Minecraft's box shows it blinking, only when focused.
        graphics.text(font, value + "_", getX(), getY() + (height - 8) / 2, 0xFFE0E0E0);
    }
}
