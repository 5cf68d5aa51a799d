/*
 * Changes three HUD parts and defers a fourth. The tab list's vanilla drawing is replaced by the
 * same visibility rule plus TabListAnimations' begin and end around the list's own render. The
 * crosshair sprite is replaced by DynamicCrosshair, and the hotbar selection sprite glides between
 * slots with frame-rate-independent exponential easing. The HUD chat is skipped while
 * ChatAnimations is closing its panel, leaving GuiMixin to draw it. Each feature checks its
 * BlockMotionConfig toggle on every call and falls back to the vanilla draw when off.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import io.github.garlefen.blockmotion.BlockMotionConfig;
import io.github.garlefen.blockmotion.ChatAnimations;
import io.github.garlefen.blockmotion.DynamicCrosshair;
import io.github.garlefen.blockmotion.TabListAnimations;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
abstract class HudMixin {
    /**
     * Rate of the exponential approach per second, before the speed multipliers are applied.
     */
    @Unique
    private static final double BLOCKMOTION_HOTBAR_RESPONSE = 18.0;
    /**
     * A gap of more than half a second between frames makes the highlight snap instead of gliding.
     */
    @Unique
    private static final long BLOCKMOTION_HOTBAR_RESET_NANOS = 500_000_000L;

    @Shadow
    @Final
    private Minecraft minecraft;

    @Shadow
    @Final
    private PlayerTabOverlay tabList;

    /**
     * NaN marks that no previous highlight position exists yet.
     */
    @Unique
    private double blockmotion$hotbarSlot = Double.NaN;

    /**
     * Zero marks that no frame time has been recorded yet.
     */
    @Unique
    private long blockmotion$hotbarFrameNanos;

    @Inject(method = "extractTabList", at = @At("HEAD"), cancellable = true)
    private void blockmotion$animateTabList(
        GuiGraphicsExtractor graphics,
        DeltaTracker deltaTracker,
        CallbackInfo callback
    ) {
        // With animations off, TabListAnimations is told the list is hidden and the vanilla method
        // runs, because the callback is not cancelled.
        if (!BlockMotionConfig.tabListAnimations()) {
            TabListAnimations.shouldExtract(false);
            return;
        }

        Scoreboard scoreboard = this.minecraft.level.getScoreboard();
        Objective objective = scoreboard.getDisplayObjective(DisplaySlot.LIST);
        // The list shows while the key is held, unless this is a local server with at most one
        // listed player and no list objective.
        boolean visible = this.minecraft.options.keyPlayerList.isDown()
            && (!this.minecraft.isLocalServer()
            || this.minecraft.player.connection.getListedOnlinePlayers().size() > 1
            || objective != null);
        this.tabList.setVisible(visible);

        // The list is drawn on a new stratum only when TabListAnimations asks for it, with
        // endExtract in a finally block so the begin/end pair stays balanced.
        if (TabListAnimations.shouldExtract(visible)) {
            graphics.nextStratum();
            TabListAnimations.beginExtract(graphics, this.tabList);
            try {
                this.tabList.extractRenderState(graphics, graphics.guiWidth(), scoreboard, objective);
            } finally {
                TabListAnimations.endExtract(graphics);
            }
        }

        // The vanilla tab list body is cancelled whenever animations are on, whether or not
        // anything was drawn.
        callback.cancel();
    }

    /**
     * Replaces only the first blitSprite call in extractCrosshair.
     */
    @Redirect(
        method = "extractCrosshair",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V",
            ordinal = 0
        )
    )
    private void blockmotion$renderDynamicCrosshair(
        GuiGraphicsExtractor graphics,
        RenderPipeline pipeline,
        Identifier texture,
        int x,
        int y,
        int textureWidth,
        int textureHeight
    ) {
        if (!BlockMotionConfig.dynamicCrosshair()) {
            // With the feature off, DynamicCrosshair state is reset and the original sprite is
            // drawn unchanged.
            DynamicCrosshair.reset();
            graphics.blitSprite(pipeline, texture, x, y, textureWidth, textureHeight);
            return;
        }
        DynamicCrosshair.render(graphics, Minecraft.getInstance(), x, y, textureWidth, textureHeight);
    }

    @Inject(method = "extractChat", at = @At("HEAD"), cancellable = true)
    private void blockmotion$deferBackgroundChatDuringClose(
        GuiGraphicsExtractor graphics,
        DeltaTracker deltaTracker,
        CallbackInfo callback
    ) {
        // While the chat panel is closing, GuiMixin draws it after the HUD, so the normal draw
        // here is skipped.
        if (ChatAnimations.isClosingPanel()) {
            callback.cancel();
        }
    }

    /**
     * Replaces the second blitSprite call in extractItemHotbar, the one drawing the selection
     * highlight.
     */
    @Redirect(
        method = "extractItemHotbar",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V",
            ordinal = 1
        )
    )
    private void blockmotion$animateHotbarSelection(
        GuiGraphicsExtractor graphics,
        RenderPipeline pipeline,
        Identifier texture,
        int x,
        int y,
        int textureWidth,
        int textureHeight
    ) {
        // Slots are 20 pixels apart from the hotbar's left edge; with a GUI width of 320,
        // firstSlot is 68, and x = 128 maps to slot 3, clamped to 0–8.
        int firstSlot = graphics.guiWidth() / 2 - 92;
        int targetSlot = Mth.clamp(Math.round((x - firstSlot) / 20.0f), 0, 8);
        long now = System.nanoTime();

        if (!BlockMotionConfig.hotbarSelectionAnimation()) {
            // Tracking continues while disabled so that turning the feature on does not glide from
            // a stale slot.
            this.blockmotion$hotbarSlot = targetSlot;
            this.blockmotion$hotbarFrameNanos = now;
            graphics.blitSprite(pipeline, texture, x, y, textureWidth, textureHeight);
            return;
        }

        long elapsedNanos = now - this.blockmotion$hotbarFrameNanos;
        // The highlight snaps on the first frame, after a backwards clock or after a gap longer
        // than the reset time.
        if (
            Double.isNaN(this.blockmotion$hotbarSlot)
                || this.blockmotion$hotbarFrameNanos == 0L
                || elapsedNanos < 0L
                || elapsedNanos > BLOCKMOTION_HOTBAR_RESET_NANOS
        ) {
            this.blockmotion$hotbarSlot = targetSlot;
        } else {
            // Elapsed time is capped at 0.1 s so a slow frame cannot overshoot.
            double elapsedSeconds = Math.min(elapsedNanos / 1_000_000_000.0, 0.1);
            double speed = BlockMotionConfig.animationSpeed()
                * BlockMotionConfig.hotbarSelectionSpeed();
            // The step fraction is 1 − e^(−18 × speed × dt); with speed 1 and dt 0.016 it is about
            // 0.25, so a move from slot 0 to slot 3 reaches 0.75.
            double amount = -Math.expm1(-BLOCKMOTION_HOTBAR_RESPONSE * speed * elapsedSeconds);
            this.blockmotion$hotbarSlot += (targetSlot - this.blockmotion$hotbarSlot) * amount;
            // Snaps once within 0.0005 of a slot, so the offset reaches exactly zero.
            if (Math.abs(targetSlot - this.blockmotion$hotbarSlot) < 0.0005) {
                this.blockmotion$hotbarSlot = targetSlot;
            }
        }
        this.blockmotion$hotbarFrameNanos = now;

        // Draw at the target slot, shifted back by the distance the animation still has to cover.
        float offset = (float) ((this.blockmotion$hotbarSlot - targetSlot) * 20.0);
        graphics.pose().pushMatrix();
        graphics.pose().translate(offset, 0.0f);
        // The finally block pops the translation even if the draw throws.
        try {
            graphics.blitSprite(pipeline, texture, x, y, textureWidth, textureHeight);
        } finally {
            graphics.pose().popMatrix();
        }
    }
}
