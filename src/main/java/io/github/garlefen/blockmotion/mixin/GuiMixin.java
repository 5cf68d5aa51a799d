/*
 * Connects Gui's screen changes and HUD rendering to ChatAnimations and ScreenTransitions.
 * setScreen is bracketed to tell both what is being replaced, and then whether the screen really
 * changed, passing an immediate flag when an overlay is showing or the level is being torn down.
 * extractRenderState captures its graphics extractor so later hooks, which only see the method's
 * arguments, can draw the closing chat after the HUD and then the closing screen at return.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.ChatAnimations;
import io.github.garlefen.blockmotion.ScreenTransitions;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
abstract class GuiMixin {
    @Shadow
    private Screen screen;

    @Shadow
    private Overlay overlay;

    @Shadow
    private boolean clientLevelTeardownInProgress;

    @Unique
    private boolean blockmotion$forceImmediateScreenChange;

    @Unique
    private Screen blockmotion$screenBeforeChange;

    @Unique
    private GuiGraphicsExtractor blockmotion$graphicsExtractor;

    @Inject(method = "setScreen", at = @At("HEAD"))
    private void blockmotion$transitionBetweenScreens(Screen screen, CallbackInfo callback) {
        // The snapshot lets the RETURN hook tell whether setScreen actually replaced the screen.
        this.blockmotion$screenBeforeChange = this.screen;
        // An overlay or a level teardown makes the change happen without animation.
        this.blockmotion$forceImmediateScreenChange =
            this.overlay != null || this.clientLevelTeardownInProgress;
        // Only a ChatScreen being left is passed to ChatAnimations; any other screen becomes null.
        ChatAnimations.screenChanging(
            this.screen instanceof ChatScreen chat ? chat : null,
            screen,
            this.blockmotion$forceImmediateScreenChange
        );
        ScreenTransitions.screenChanging(
            this.screen, screen, this.blockmotion$forceImmediateScreenChange
        );
    }

    @Inject(method = "setScreen", at = @At("RETURN"))
    private void blockmotion$openScreenTransition(Screen screen, CallbackInfo callback) {
        // If setScreen ends with the same screen it started with, no transition is opened.
        if (this.screen != this.blockmotion$screenBeforeChange) {
            ScreenTransitions.screenChanged(this.screen, this.blockmotion$forceImmediateScreenChange);
        }
        // Both fields are reset so that a later setScreen starts without stale state.
        this.blockmotion$screenBeforeChange = null;
        this.blockmotion$forceImmediateScreenChange = false;
    }

    @ModifyVariable(method = "extractRenderState", at = @At("STORE"), ordinal = 0)
    private GuiGraphicsExtractor blockmotion$captureGraphicsExtractor(GuiGraphicsExtractor graphics) {
        // Captures the first GuiGraphicsExtractor stored in extractRenderState so that later
        // hooks, which cannot see locals, can draw with it.
        this.blockmotion$graphicsExtractor = graphics;
        return graphics;
    }

    @Inject(
        method = "extractRenderState",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/Hud;extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V",
            shift = At.Shift.AFTER
        )
    )
    private void blockmotion$renderClosingChatInHudLayer(
        DeltaTracker deltaTracker,
        boolean advanceGameTick,
        boolean advanceScreenEffects,
        CallbackInfo callback
    ) {
        // Runs right after the HUD is extracted, so the closing chat panel and then its input bar
        // sit in the HUD layer, above it and below any screen drawn later.
        GuiGraphicsExtractor graphics = this.blockmotion$graphicsExtractor;
        if (graphics != null) {
            ChatAnimations.renderClosingPanel(graphics);
            ChatAnimations.renderClosingInput(graphics);
        }
    }

    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void blockmotion$renderNonInteractiveClosingScreen(
        DeltaTracker deltaTracker,
        boolean advanceGameTick,
        boolean advanceScreenEffects,
        CallbackInfo callback
    ) {
        GuiGraphicsExtractor graphics = this.blockmotion$graphicsExtractor;
        // Cleared before use so a later frame never draws through an extractor from an earlier
        // frame.
        this.blockmotion$graphicsExtractor = null;
        if (graphics != null) {
            // The closing screen is drawn last, after everything else in this frame, advancing by
            // the frame's game-time delta in ticks.
            ScreenTransitions.renderClosingScreen(graphics, deltaTracker.getGameTimeDeltaTicks());
        }
    }
}
