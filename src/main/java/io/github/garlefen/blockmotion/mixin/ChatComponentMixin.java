/*
 * Feeds chat state into ChatAnimations and applies its results while the chat is drawn. A new
 * message is reported with the number of wrapped lines it produced, and each frame starts by
 * passing page sizes, scroll position and line height. Panel fills get their alpha scaled. Each
 * message background follows a fixed order: the line is recorded, its visual is consumed, a
 * transform is prepared for ChatGraphicsAccessMixin's fill hook, and the fill colour is faded.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.ChatAnimations;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/** Attaches chat animation to Minecraft's message list and queue entry. */
@Mixin(ChatComponent.class)
abstract class ChatComponentMixin {
    @Shadow
    private List<GuiMessage.Line> trimmedMessages;
    @Shadow
    private int chatScrollbarPos;

    /**
     * While the panel animates closed the chat reports itself focused, which keeps the focused
     * height and also makes the isChatFocused call passed to messageAdded return true.
     */
    @Inject(method = "isChatFocused", at = @At("HEAD"), cancellable = true)
    private void blockmotion$keepFocusedHeightWhileClosing(
            final CallbackInfoReturnable<Boolean> callback) {
        if (ChatAnimations.isClosingPanel()) {
            callback.setReturnValue(true);
        }
    }

    @Inject(method = "addMessageToDisplayQueue", at = @At("RETURN"))
    private void blockmotion$startNewMessageAnimation(final GuiMessage message, final CallbackInfo callback) {
        // Counts wrapped lines whose parent is this exact message object, matched by identity; a
        // message that produced no lines gives 0.
        int insertedLines = 0;
        for (final GuiMessage.Line line : trimmedMessages) {
            if (line.parent() == message) {
                insertedLines++;
            }
        }

        final Minecraft client = Minecraft.getInstance();
        final ChatComponent chat = (ChatComponent) (Object) this;
        ChatAnimations.messageAdded(
                message,
                insertedLines,
                trimmedMessages,
                client.gui.hud.getGuiTicks(),
                chat.getLinesPerPage(),
                chatScrollbarPos,
                chat.isChatFocused());
    }

    @Inject(
            method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;"
                    + "Lnet/minecraft/client/gui/Font;IIILnet/minecraft/client/gui/components/ChatComponent$DisplayMode;Z)V",
            at = @At("HEAD"))
    private void blockmotion$advanceChatAnimations(final GuiGraphicsExtractor graphics, final Font font, final int guiTicks,
            final int mouseX, final int mouseY, final ChatComponent.DisplayMode displayMode,
            final boolean insertionClickMode, final CallbackInfo callback) {
        final Minecraft client = Minecraft.getInstance();
        // Line height is 9 pixels times one plus the spacing option, truncated, so spacing 0.5
        // gives 13; dividing each chat height by it gives whole lines per page.
        final int lineHeight = (int) (9.0 * (client.options.chatLineSpacing().get() + 1.0));
        final int backgroundPageLines =
                ChatComponent.getHeight(client.options.chatHeightUnfocused().get()) / lineHeight;
        final int foregroundPageLines =
                ChatComponent.getHeight(client.options.chatHeightFocused().get()) / lineHeight;
        ChatAnimations.beginChatFrame(
                displayMode.foreground,
                trimmedMessages,
                guiTicks,
                backgroundPageLines,
                foregroundPageLines,
                chatScrollbarPos,
                lineHeight);
    }

    /**
     * Scales the alpha of each panel fill's colour argument by the current chrome opacity.
     */
    @ModifyArgs(
            method = "extractRenderState(Lnet/minecraft/client/gui/components/"
                    + "ChatComponent$ChatGraphicsAccess;IILnet/minecraft/client/gui/components/"
                    + "ChatComponent$DisplayMode;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/components/"
                            + "ChatComponent$ChatGraphicsAccess;fill(IIIII)V"))
    private void blockmotion$fadePanelChrome(final Args args) {
        args.set(4, ChatAnimations.multiplyAlpha(
                args.get(4),
                ChatAnimations.panelChromeOpacity()));
    }

    /**
     * Records the line before the lambda draws it, so the fill hook below consumes the visual for
     * that same line.
     */
    @ModifyVariable(
            method = "lambda$extractRenderState$1",
            at = @At("HEAD"),
            argsOnly = true)
    private static GuiMessage.Line blockmotion$captureBackgroundLine(final GuiMessage.Line line) {
        ChatAnimations.beginBackgroundLine(line);
        return line;
    }

    @ModifyArgs(
            method = "lambda$extractRenderState$1",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/components/"
                            + "ChatComponent$ChatGraphicsAccess;fill(IIIII)V"))
    private static void blockmotion$animateMessageBackground(final Args args) {
        // fill takes x0, y0, x1, y1 and colour, so y0 is the entry top, y1 the bottom and their
        // difference the height, e.g. 20 and 29 give 9.
        final int chatWidth = (int) args.get(2) - 8;
        final int entryHeight = (int) args.get(3) - (int) args.get(1);
        final int entryTop = args.get(1);
        final int entryBottom = args.get(3);
        final ChatAnimations.BackgroundVisual visual =
                ChatAnimations.consumeBackgroundVisual(chatWidth, entryHeight, entryTop, entryBottom);
        // ChatGraphicsAccessMixin picks this transform up at the head of the same fill call, so it
        // has to be prepared before this handler returns.
        ChatAnimations.prepareBackgroundTransform(entryTop, entryBottom, visual);
        args.set(4, ChatAnimations.multiplyAlpha(
                args.get(4),
                visual.opacity()));
    }
}
