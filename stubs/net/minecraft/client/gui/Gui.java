// Stand-in for Minecraft's GUI (net.minecraft.client.gui.Gui): the open screen and the HUD, and the
// frame's GUI extraction (HUD, then the screen on a stratum above it).
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    public final Hud hud;
    private Screen screen;
    private Overlay overlay;
    private boolean clientLevelTeardownInProgress;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
    }

    public Screen screen() {
        return screen;
    }

    /** Opens the screen at the GUI-scaled window size, or closes the open one with null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }

    public void extractRenderState(DeltaTracker deltaTracker, boolean advanceGameTick, boolean advanceScreenEffects) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft, minecraft.guiRenderState);
        Window window = minecraft.getWindow();
        int mouseX = (int) minecraft.mouseHandler.getScaledXPos(window);
        int mouseY = (int) minecraft.mouseHandler.getScaledYPos(window);
        if (minecraft.level != null) {
            hud.extractRenderState(graphics, deltaTracker);
        }
        if (screen != null) {
            graphics.nextStratum();
            screen.extractRenderStateWithTooltipAndSubtitles(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaTicks());
        }
    }
}
