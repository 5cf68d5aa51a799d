// Stand-in for Minecraft's client: holds the level, player, game mode and options, and runs the
// tick that ends with Fabric's END_CLIENT_TICK event.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final LevelRenderer levelExtractor = new LevelRenderer();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Enters a new level with a fresh player and game mode, as joining a world does. */
    public ClientLevel joinLevel() {
        level = new ClientLevel();
        player = new LocalPlayer();
        level.addEntity(player);
        gameMode = new MultiPlayerGameMode(this);
        particleEngine.setLevel(level);
        return level;
    }

    public void tick() {
        particleEngine.tick();
        gui.hud.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public DeltaTracker getDeltaTracker() {
        return DeltaTracker.ONE;
    }

    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer();
    /** What the crosshair targets: a block, an entity, or a miss. */
    public HitResult hitResult;

    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();

    public net.minecraft.client.sounds.SoundManager getSoundManager() {
        return soundManager;
    }

    // The GUI: window, mouse, font, open screen and HUD, and the frame's GUI render state and renderer.
    private final Window window = new Window();
    private final RenderTarget mainRenderTarget = new RenderTarget("main", window.getWidth(), window.getHeight());
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final GuiRenderState guiRenderState = new GuiRenderState();
    public final GuiRenderer guiRenderer = new GuiRenderer();

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    /** False: the level comes from a remote server. */
    public boolean isLocalServer() {
        return false;
    }

    /** The frame's GUI part: the GUI extracts the HUD and the screen, then the GUI renderer draws them. */
    public void renderGui() {
        mainRenderTarget.drawn().clear();
        guiRenderState.reset();
        gui.extractRenderState(getDeltaTracker(), true, true);
        guiRenderer.render(guiRenderState);
    }
}
