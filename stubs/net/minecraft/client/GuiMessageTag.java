// Stand-in for Minecraft's chat message tag (net.minecraft.client.GuiMessageTag): the colored bar beside a
// message and an optional icon.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public record GuiMessageTag(int indicatorColor, Identifier icon) {
}
