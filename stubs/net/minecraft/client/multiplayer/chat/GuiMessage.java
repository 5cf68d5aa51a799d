// Stand-in for Minecraft's chat message (net.minecraft.client.multiplayer.chat.GuiMessage): its text, the
// GUI tick it arrived at, an optional tag, and the wrapped lines it is shown as.
package net.minecraft.client.multiplayer.chat;

import net.minecraft.client.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public record GuiMessage(int addedTime, Component content, GuiMessageTag tag) {
    public record Line(GuiMessage parent, FormattedCharSequence content) {
    }
}
