// Stand-in for Minecraft's chat (net.minecraft.client.gui.components.ChatComponent): messages wrapped into
// lines, newest first, drawn bottom-up from 40 pixels above the GUI's bottom: every line's background, then
// every line's text and tag, then a scrollbar when focused. Unfocused, lines fade out after 10 seconds.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.GuiMessageTag;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.joml.Matrix3x2f;

public class ChatComponent {
    private static final int MAX_MESSAGES = 100;
    private final Minecraft minecraft;
    private final List<GuiMessage> allMessages = new ArrayList<>();
    private List<GuiMessage.Line> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addMessage(Component text, GuiMessageTag tag) {
        GuiMessage message = new GuiMessage(minecraft.gui.hud.getGuiTicks(), text, tag);
        allMessages.add(0, message);
        if (allMessages.size() > MAX_MESSAGES) {
            GuiMessage oldest = allMessages.remove(MAX_MESSAGES);
            trimmedMessages.removeIf(line -> line.parent() == oldest);
        }
        addMessageToDisplayQueue(message);
    }

    /** Each wrapped line goes below the one before it; a scrolled-up focused view keeps its place. */
    private void addMessageToDisplayQueue(GuiMessage message) {
        for (FormattedCharSequence line : minecraft.font.split(message.content(), getWidth())) {
            if (isChatFocused() && chatScrollbarPos > 0) {
                chatScrollbarPos++;
            }
            trimmedMessages.add(0, new GuiMessage.Line(message, line));
        }
    }

    public boolean isChatFocused() {
        return minecraft.gui.screen() instanceof ChatScreen;
    }

    public int getWidth() {
        // Fixed at 320, which is Minecraft's width at the default chat width option; the real
        // component derives the width from that option.
        return 320;
    }

    public int getLinesPerPage() {
        double scale = isChatFocused() ? minecraft.options.chatHeightFocused().get() : minecraft.options.chatHeightUnfocused().get();
        return getHeight(scale) / getLineHeight();
    }

    public static int getHeight(double scale) {
        return (int) Math.floor(scale * 160.0 + 20.0);
    }

    private int getLineHeight() {
        return (int) (9.0 * (minecraft.options.chatLineSpacing().get() + 1.0));
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, int guiTicks, int mouseX, int mouseY,
            DisplayMode displayMode, boolean insertionClickMode) {
        ChatGraphicsAccess access = displayMode.foreground ? new DrawingFocusedGraphicsAccess(graphics, mouseY)
                : new DrawingBackgroundGraphicsAccess(graphics);
        // Minecraft divides this bottom by the chat scale option and draws the chat scaled, and
        // draws nothing when chat is hidden in the options; this stub ignores both options.
        extractRenderState(access, graphics.guiHeight() - 40, guiTicks, displayMode);
    }

    private void extractRenderState(ChatGraphicsAccess access, int bottom, int guiTicks, DisplayMode displayMode) {
        int width = getWidth();
        int lineHeight = getLineHeight();
        // The background alpha is fixed at half here; in Minecraft it comes from the text
        // background opacity option, and line opacity is also scaled by the chat opacity option.
        forEachLine(displayMode, guiTicks, (line, index, opacity) -> access.fill(0, bottom - (index + 1) * lineHeight,
                width + 8, bottom - index * lineHeight, (int) (opacity * 128.0F) << 24));
        forEachLine(displayMode, guiTicks, new LineConsumer() {
            @Override
            public void accept(GuiMessage.Line line, int index, float opacity) {
                int top = bottom - (index + 1) * lineHeight;
                access.handleMessage(top + (lineHeight - 8) / 2, opacity, line.content());
                GuiMessageTag tag = line.parent().tag();
                if (tag != null) {
                    access.handleTag(0, top, 2, top + lineHeight, tag.indicatorColor());
                    if (tag.icon() != null) {
                        access.handleTagIcon(width - 2, top, tag.icon());
                    }
                }
            }
        });
        int pageLines = getLinesPerPage();
        int total = trimmedMessages.size();
        if (displayMode.foreground && total > pageLines) {
            int barBottom = bottom - chatScrollbarPos * pageLines * lineHeight / total;
            access.fill(width + 6, barBottom - pageLines * pageLines * lineHeight / total, width + 8, barBottom, 0x80CCCCCC);
        }
    }

    private void forEachLine(DisplayMode displayMode, int guiTicks, LineConsumer consumer) {
        int pageLines = getLinesPerPage();
        for (int index = 0; index < pageLines && index + chatScrollbarPos < trimmedMessages.size(); index++) {
            GuiMessage.Line line = trimmedMessages.get(index + chatScrollbarPos);
            // Unfocused, a line is shown fully for 180 ticks, then fades out over 20, squared.
            double age = (guiTicks - line.parent().addedTime()) / 200.0;
            double alpha = Mth.clamp((1.0 - age) * 10.0, 0.0, 1.0);
            float opacity = displayMode.foreground ? 1.0F : (float) (alpha * alpha);
            if (opacity > 1.0E-5F) {
                consumer.accept(line, index, opacity);
            }
        }
    }

    public enum DisplayMode {
        BACKGROUND(false),
        FOREGROUND(true);

        public final boolean foreground;

        DisplayMode(boolean foreground) {
            this.foreground = foreground;
        }
    }

    private interface LineConsumer {
        void accept(GuiMessage.Line line, int index, float opacity);
    }

    public interface ChatGraphicsAccess {
        void fill(int x0, int y0, int x1, int y1, int color);

        /** Draws a line's text; true if the cursor is on it. */
        boolean handleMessage(int y, float opacity, FormattedCharSequence text);

        void handleTag(int x0, int y0, int x1, int y1, int color);

        void handleTagIcon(int x, int y, Identifier icon);
    }

    static final class DrawingBackgroundGraphicsAccess implements ChatGraphicsAccess {
        private final GuiGraphicsExtractor graphics;
        private final ActiveTextCollector textRenderer;

        DrawingBackgroundGraphicsAccess(GuiGraphicsExtractor graphics) {
            this.graphics = graphics;
            this.textRenderer = graphics.textRenderer();
        }

        @Override
        public void fill(int x0, int y0, int x1, int y1, int color) {
            graphics.fill(x0, y0, x1, y1, color);
        }

        @Override
        public boolean handleMessage(int y, float opacity, FormattedCharSequence text) {
            textRenderer.accept(TextAlignment.LEFT, 4, y, new ActiveTextCollector.Parameters(new Matrix3x2f(graphics.pose()), opacity, null), text);
            return false;
        }

        @Override
        public void handleTag(int x0, int y0, int x1, int y1, int color) {
            graphics.fill(x0, y0, x1, y1, color);
        }

        @Override
        public void handleTagIcon(int x, int y, Identifier icon) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, icon, x, y, 9, 9);
        }
    }

    static final class DrawingFocusedGraphicsAccess implements ChatGraphicsAccess {
        private final GuiGraphicsExtractor graphics;
        private final ActiveTextCollector textRenderer;
        private final int mouseY;

        DrawingFocusedGraphicsAccess(GuiGraphicsExtractor graphics, int mouseY) {
            this.graphics = graphics;
            this.textRenderer = graphics.textRenderer();
            this.mouseY = mouseY;
        }

        @Override
        public void fill(int x0, int y0, int x1, int y1, int color) {
            graphics.fill(x0, y0, x1, y1, color);
        }

        @Override
        public boolean handleMessage(int y, float opacity, FormattedCharSequence text) {
            textRenderer.accept(TextAlignment.LEFT, 4, y, new ActiveTextCollector.Parameters(new Matrix3x2f(graphics.pose()), opacity, null), text);
            return mouseY >= y && mouseY < y + 9;
        }

        @Override
        public void handleTag(int x0, int y0, int x1, int y1, int color) {
            graphics.fill(x0, y0, x1, y1, color);
        }

        @Override
        public void handleTagIcon(int x, int y, Identifier icon) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, icon, x, y, 9, 9);
        }
    }
}
