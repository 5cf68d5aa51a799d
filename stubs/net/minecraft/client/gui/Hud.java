// Stand-in for Minecraft's HUD (net.minecraft.client.gui.Hud): the in-game overlay with the chat.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;

public class Hud {
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private int guiTicks;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    public int getGuiTicks() {
        return guiTicks;
    }

    public ChatComponent getChat() {
        return chat;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        extractChat(graphics, deltaTracker);
    }

    /** The unfocused chat; an open chat screen draws it focused itself. */
    private void extractChat(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!(minecraft.gui.screen() instanceof ChatScreen)) {
            Window window = minecraft.getWindow();
            chat.extractRenderState(graphics, minecraft.font, guiTicks, (int) minecraft.mouseHandler.getScaledXPos(window),
                    (int) minecraft.mouseHandler.getScaledYPos(window), ChatComponent.DisplayMode.BACKGROUND, false);
        }
    }
}
