// Stand-in for Minecraft's mouse input (net.minecraft.client.MouseHandler): the cursor in window pixels,
// and wheel and button presses passed to the open screen at the GUI-scaled cursor.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double getScaledXPos(Window window) {
        return xpos * window.getGuiScaledWidth() / window.getWidth();
    }

    public double getScaledYPos(Window window) {
        return ypos * window.getGuiScaledHeight() / window.getHeight();
    }

    public void onMove(double x, double y) {
        xpos = x;
        ypos = y;
    }

    /**
     * With no screen open this stub ignores the wheel, unlike Minecraft, which then scrolls the
     * hotbar selection; the amount also skips Minecraft's sensitivity scaling.
     */
    public void onScroll(double vertical) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.mouseScrolled(getScaledXPos(minecraft.getWindow()), getScaledYPos(minecraft.getWindow()), 0.0, vertical);
        }
    }

    public void onPress(int button) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.mouseClicked(new MouseButtonEvent(getScaledXPos(minecraft.getWindow()), getScaledYPos(minecraft.getWindow()), button), false);
        }
    }
}
