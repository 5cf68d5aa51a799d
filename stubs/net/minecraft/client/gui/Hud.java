// Stand-in for Minecraft's HUD (net.minecraft.client.gui.Hud): the in-game overlay: hotbar with the selected
// slot's frame, crosshair, chat, and the player list while its key is held.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

public class Hud {
    private static final Identifier HOTBAR = Identifier.fromNamespaceAndPath("minecraft", "hud/hotbar");
    private static final Identifier HOTBAR_SELECTION = Identifier.fromNamespaceAndPath("minecraft", "hud/hotbar_selection");
    private static final Identifier CROSSHAIR = Identifier.fromNamespaceAndPath("minecraft", "hud/crosshair");
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private final PlayerTabOverlay tabList;
    private int guiTicks;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
        this.tabList = new PlayerTabOverlay(minecraft);
    }

    public void tick() {
        guiTicks++;
    }

    public int getGuiTicks() {
        return guiTicks;
    }

    public ChatComponent getChat() {
        return chat;
    }

    public PlayerTabOverlay getTabList() {
        return tabList;
    }

    /**
     * Only these four parts, unlike Minecraft, which also draws health, food, experience, status
     * effects and the scoreboard sidebar.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        extractItemHotbar(graphics, deltaTracker);
        extractCrosshair(graphics, deltaTracker);
        extractChat(graphics, deltaTracker);
        extractTabList(graphics, deltaTracker);
    }

    /** The hotbar, then the frame on the selected slot (slots 20 pixels apart). */
    private void extractItemHotbar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // Only the bar and the selection frame are drawn here, unlike Minecraft, which also draws
        // each slot's item and the offhand slot.
        int x = graphics.guiWidth() / 2 - 91;
        int y = graphics.guiHeight() - 22;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR, x, y, 182, 22);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR_SELECTION, x - 1 + minecraft.player.getInventory().getSelectedSlot() * 20,
                y - 1, 24, 23);
    }

    private void extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // Always drawn here, unlike Minecraft, which draws it only in first-person view and adds
        // the attack indicator.
        graphics.blitSprite(RenderPipelines.CROSSHAIR, CROSSHAIR, (graphics.guiWidth() - 15) / 2, (graphics.guiHeight() - 15) / 2, 15, 15);
    }

    /** Shown while the key is held, unless alone on a local server with no list objective. */
    private void extractTabList(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Scoreboard scoreboard = minecraft.level.getScoreboard();
        Objective objective = scoreboard.getDisplayObjective(DisplaySlot.LIST);
        if (minecraft.options.keyPlayerList.isDown()
                && (!minecraft.isLocalServer() || minecraft.player.connection.getListedOnlinePlayers().size() > 1 || objective != null)) {
            tabList.setVisible(true);
            graphics.nextStratum();
            tabList.extractRenderState(graphics, graphics.guiWidth(), scoreboard, objective);
        } else {
            tabList.setVisible(false);
        }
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
