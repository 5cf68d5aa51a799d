// Stand-in for Minecraft's text alignment (net.minecraft.client.gui.TextAlignment).
package net.minecraft.client.gui;

public enum TextAlignment {
    LEFT,
    CENTER
}
