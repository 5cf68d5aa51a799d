// Stand-in for Minecraft's screen base class (net.minecraft.client.gui.screens.Screen).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.CubeMap;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    private final List<Object> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Opens the screen at the given size: drops the old widgets and builds them again. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    /** Subclasses add their widgets here. */
    protected void init() {
    }

    protected <T> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /** The widgets added by init, in order. */
    public List<Object> children() {
        return Collections.unmodifiableList(children);
    }

    protected static final CubeMap CUBE_MAP = new CubeMap(Identifier.fromNamespaceAndPath("minecraft", "textures/gui/title/background/panorama"));
    private static final Identifier MENU_BACKGROUND = Identifier.fromNamespaceAndPath("minecraft", "textures/gui/menu_background.png");
    protected final Minecraft minecraft = Minecraft.getInstance();

    /** The frame's entry: with no level, the panorama behind the screen, then the screen. */
    public void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (minecraft.level == null) {
            extractPanorama(graphics, delta);
        }
        extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /** The background, then every widget. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractBackground(graphics, mouseX, mouseY, delta);
        for (Object child : children) {
            if (child instanceof AbstractWidget widget) {
                widget.extractRenderState(graphics, mouseX, mouseY, delta);
            }
        }
    }

    /** Over the panorama a menu background; in a level the blurred, dimmed world. */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (minecraft.level == null) {
            extractMenuBackground(graphics);
        } else {
            extractBlurredBackground(graphics);
            extractTransparentBackground(graphics);
        }
    }

    protected void extractPanorama(GuiGraphicsExtractor graphics, float delta) {
        graphics.guiRenderState.panorama = CUBE_MAP;
    }

    protected void extractBlurredBackground(GuiGraphicsExtractor graphics) {
        graphics.blurBeforeThisStratum();
    }

    protected void extractMenuBackground(GuiGraphicsExtractor graphics) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, MENU_BACKGROUND, 0, 0, 0.0F, 0.0F, width, height, 32, 32);
    }

    protected void extractTransparentBackground(GuiGraphicsExtractor graphics) {
        graphics.fill(0, 0, width, height, 0x80101010);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (Object child : children) {
            if (child instanceof GuiEventListener listener && listener.isMouseOver(event.x(), event.y())
                    && listener.mouseClicked(event, doubleClick)) {
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        for (Object child : children) {
            if (child instanceof GuiEventListener listener && listener.isMouseOver(mouseX, mouseY)
                    && listener.mouseScrolled(mouseX, mouseY, deltaX, deltaY)) {
                return true;
            }
        }
        return false;
    }

    /** Escape closes the screen. */
    public boolean keyPressed(int keyCode) {
        // Minecraft closes on Escape only when shouldCloseOnEsc allows it, through onClose, and
        // also handles Tab and arrow navigation; this stub closes on Escape alone.
        if (keyCode == 256) {
            minecraft.gui.setScreen(null);
            return true;
        }
        return false;
    }
}
