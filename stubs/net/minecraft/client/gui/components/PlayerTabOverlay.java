// Stand-in for Minecraft's player list (net.minecraft.client.gui.components.PlayerTabOverlay): the header,
// the listed players in columns of at most 20 (at most 80 players) on a dark panel from y 10, the footer.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

public class PlayerTabOverlay {
    private static final int COLUMN_WIDTH = 80;
    private final Minecraft minecraft;
    private Component header;
    private Component footer;
    private boolean visible;

    public PlayerTabOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setHeader(Component header) {
        this.header = header;
    }

    public void setFooter(Component footer) {
        this.footer = footer;
    }

    /**
     * Unlike Minecraft's overlay, this ignores the scoreboard and objective and draws names only,
     * with no heads, ping bars or scores; columns are a fixed 80 wide rather than fit to the
     * longest name.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int width, Scoreboard scoreboard, Objective objective) {
        List<PlayerInfo> players = minecraft.player.connection.getListedOnlinePlayers().stream().limit(80).toList();
        int rows = players.size();
        int columns = 1;
        while (rows > 20) {
            columns++;
            rows = (players.size() + columns - 1) / columns;
        }
        List<FormattedCharSequence> lines = new ArrayList<>();
        if (header != null) {
            lines.addAll(minecraft.font.split(header, width - 50));
        }
        int left = (width - columns * COLUMN_WIDTH) / 2;
        int top = 10;
        int footerTop = top + lines.size() * 9 + (header != null ? 1 : 0) + rows * 9;
        List<FormattedCharSequence> footerLines = footer == null ? List.of() : minecraft.font.split(footer, width - 50);
        graphics.fill(left - 1, top - 1, left + columns * COLUMN_WIDTH, footerTop + footerLines.size() * 9, 0x80000000);
        for (FormattedCharSequence line : lines) {
            graphics.text(minecraft.font, line.text(), (width - minecraft.font.width(line.text())) / 2, top, 0xFFFFFFFF);
            top += 9;
        }
        top += header != null ? 1 : 0;
        for (int index = 0; index < players.size(); index++) {
            graphics.text(minecraft.font, players.get(index).name(), left + index / rows * COLUMN_WIDTH, top + index % rows * 9, 0xFFFFFFFF);
        }
        for (FormattedCharSequence line : footerLines) {
            graphics.text(minecraft.font, line.text(), (width - minecraft.font.width(line.text())) / 2, footerTop, 0xFFFFFFFF);
            footerTop += 9;
        }
    }
}
