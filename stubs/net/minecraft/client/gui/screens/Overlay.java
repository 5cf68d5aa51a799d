// Stand-in for Minecraft's full-window overlay (net.minecraft.client.gui.screens.Overlay), e.g. loading.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
