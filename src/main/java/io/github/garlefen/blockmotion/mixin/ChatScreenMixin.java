/*
 * Animates the chat screen's input bar and widgets by sliding them vertically and scaling their
 * opacity. Each extractRenderState call first samples one InputVisual from ChatAnimations at HEAD,
 * and every later injection in that frame reads that single sample. The background fill calls are
 * wrapped in a pose push and translate with an alpha-scaled color. The super Screen render is
 * wrapped in a translate plus a ChatAnimations opacity scope. Through ChatScreenAnimationAccess,
 * the screen can also draw its input bar and chat panel on request while it closes, using the
 * screen's own input box and display mode.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.ChatAnimations;
import io.github.garlefen.blockmotion.ChatScreenAnimationAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(ChatScreen.class)
abstract class ChatScreenMixin implements ChatScreenAnimationAccess {
    @Shadow
    protected EditBox input;

    @Shadow
    private ChatComponent.DisplayMode displayMode;

    /**
     * Holds the visual sampled at the head of the current extractRenderState, so the fill color,
     * both translations and the widget opacity all agree within one frame.
     */
    @Unique
    private ChatAnimations.InputVisual blockmotion$inputVisual = new ChatAnimations.InputVisual(0.0F, 1.0F);

    /**
     * True only between a push at a fill call and its matching pop, so the AFTER hook never pops a
     * matrix it did not push.
     */
    @Unique
    private boolean blockmotion$inputBackgroundTransformActive;

    @Inject(method = "init", at = @At("RETURN"))
    private void blockmotion$startInputAnimation(CallbackInfo callback) {
        // Runs after init has set up the screen so ChatAnimations can start the opening animation
        // for this screen.
        ChatAnimations.inputOpened((ChatScreen) (Object) this);
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void blockmotion$sampleInputAnimation(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float delta,
        CallbackInfo callback
    ) {
        // A missing input box is passed as height 0, so the sampled offset has no box height to
        // scale.
        this.blockmotion$inputVisual =
            ChatAnimations.inputVisual((ChatScreen) (Object) this, this.input == null ? 0 : this.input.getHeight());
    }

    @ModifyArgs(
        method = "extractRenderState",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;fill(IIIII)V")
    )
    private void blockmotion$animateInputBackground(Args args) {
        // Argument 4 of fill(x1, y1, x2, y2, color) is the ARGB color; only its alpha is scaled.
        args.set(4, ChatAnimations.multiplyAlpha(args.get(4), this.blockmotion$inputVisual.opacity()));
    }

    @Inject(
        method = "extractRenderState",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;fill(IIIII)V")
    )
    private void blockmotion$beginInputBackgroundTransform(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float delta,
        CallbackInfo callback
    ) {
        // This hook matches every fill(IIIII) call in extractRenderState, not just the first, and
        // each one is paired with the pop in the AFTER hook below.
        this.blockmotion$inputBackgroundTransformActive = true;
        graphics.pose().pushMatrix();
        graphics.pose().translate(0.0F, this.blockmotion$inputVisual.y());
    }

    @Inject(
        method = "extractRenderState",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;fill(IIIII)V",
            shift = At.Shift.AFTER
        )
    )
    private void blockmotion$endInputBackgroundTransform(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float delta,
        CallbackInfo callback
    ) {
        // Pops only a matrix that the matching begin hook pushed, then clears the flag for the
        // next fill.
        if (this.blockmotion$inputBackgroundTransformActive) {
            graphics.pose().popMatrix();
            this.blockmotion$inputBackgroundTransformActive = false;
        }
    }

    @Inject(
        method = "extractRenderState",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/screens/Screen;extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V"
        )
    )
    private void blockmotion$beginInputElements(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float delta,
        CallbackInfo callback
    ) {
        // Wraps the super Screen render so its widgets share the input bar's slide and fade; the
        // end hook undoes these in reverse order.
        graphics.pose().pushMatrix();
        graphics.pose().translate(0.0F, this.blockmotion$inputVisual.y());
        ChatAnimations.beginOpacity(this.blockmotion$inputVisual.opacity());
    }

    @Inject(
        method = "extractRenderState",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/screens/Screen;extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V",
            shift = At.Shift.AFTER
        )
    )
    private void blockmotion$endInputElements(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float delta,
        CallbackInfo callback
    ) {
        // Ends the opacity scope before popping the matrix, mirroring the push, translate and
        // beginOpacity order.
        ChatAnimations.endOpacity();
        graphics.pose().popMatrix();
    }

    @Override
    public void blockmotion$renderClosingInput(GuiGraphicsExtractor graphics, ChatAnimations.ClosingInputVisual visual) {
        // Nothing is drawn without an input box; the background and the widget both depend on its
        // bounds.
        if (this.input == null) {
            return;
        }
        // The slide scales with the box height; for example, a height of 12 and an offset of 0.5
        // move it down 6 pixels.
        float yOffset = this.input.getHeight() * visual.offset();
        int color = ChatAnimations.multiplyAlpha(
            Minecraft.getInstance().options.getBackgroundColor(Integer.MIN_VALUE),
            visual.opacity()
        );
        graphics.pose().pushMatrix();
        graphics.pose().translate(0.0F, yOffset);
        // Draws the input background band from two pixels left of the box to two pixels short of
        // the GUI's right edge, using the fading color computed above.
        graphics.fill(
            this.input.getX() - 2,
            this.input.getY() - 2,
            graphics.guiWidth() - 2,
            this.input.getY() + this.input.getHeight() - 2,
            color
        );
        graphics.pose().popMatrix();
        Minecraft client = Minecraft.getInstance();
        // The current cursor position is read from the mouse handler in scaled GUI units, as the
        // widget render needs mouse coordinates.
        int mouseX = (int) client.mouseHandler.getScaledXPos(client.getWindow());
        int mouseY = (int) client.mouseHandler.getScaledYPos(client.getWindow());
        graphics.pose().pushMatrix();
        graphics.pose().translate(0.0F, yOffset);
        ChatAnimations.beginOpacity(visual.opacity());
        // The finally block ends the opacity scope and pops the matrix even if the widget throws,
        // keeping ChatAnimations and the pose stack balanced.
        try {
            this.input.extractWidgetRenderState(graphics, mouseX, mouseY, 0.0F);
        } finally {
            ChatAnimations.endOpacity();
            graphics.pose().popMatrix();
        }
    }

    @Override
    public void blockmotion$renderClosingPanel(GuiGraphicsExtractor graphics) {
        Minecraft client = Minecraft.getInstance();
        int mouseX = (int) client.mouseHandler.getScaledXPos(client.getWindow());
        int mouseY = (int) client.mouseHandler.getScaledYPos(client.getWindow());
        // Redraws the HUD chat component with this screen's display mode and the current cursor,
        // so the panel keeps the screen's appearance while it closes.
        client.gui.hud.getChat().extractRenderState(
            graphics,
            client.font,
            client.gui.hud.getGuiTicks(),
            mouseX,
            mouseY,
            this.displayMode,
            false
        );
    }
}
