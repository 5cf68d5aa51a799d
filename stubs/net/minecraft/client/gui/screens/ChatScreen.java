// Stand-in for Minecraft's chat screen (net.minecraft.client.gui.screens.ChatScreen): the focused chat and
// an input line on a dark box at the bottom; Enter sends the line and closes the screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox input;
    private final String initial;
    private ChatComponent.DisplayMode displayMode = ChatComponent.DisplayMode.FOREGROUND;

    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = new EditBox(minecraft.font, 4, height - 12, width - 4, 12);
        input.setValue(initial);
        addRenderableWidget(input);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        minecraft.gui.hud.getChat().extractRenderState(graphics, minecraft.font, minecraft.gui.hud.getGuiTicks(), mouseX, mouseY,
                displayMode, false);
        graphics.fill(2, height - 14, width - 2, height - 2, minecraft.options.getBackgroundColor(Integer.MIN_VALUE));
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /** The world behind the chat stays undimmed. */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    public boolean keyPressed(int keyCode) {
        if (keyCode == 257) {
            minecraft.gui.hud.getChat().addMessage(Component.literal(input.getValue()), null);
            minecraft.gui.setScreen(null);
            return true;
        }
        return super.keyPressed(keyCode);
    }
}
