/*
 * Marks the chat line being drawn while the chat line consumer's accept method runs, from its head
 * to its return, through ChatAnimations. In between, it scales the float alpha passed to
 * handleMessage by that line's animated opacity, so the message text fades with its line.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.ChatAnimations;

import net.minecraft.client.multiplayer.chat.GuiMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Tracks the chat line currently being drawn so its message text opacity can follow the line's animation.
 */
@Mixin(targets = "net.minecraft.client.gui.components.ChatComponent$1")
abstract class ChatLineConsumerMixin {
    @Inject(method = "accept", at = @At("HEAD"))
    private void blockmotion$beginAnimatedLine(GuiMessage.Line line, int lineIndex, float opacity, CallbackInfo callback) {
        // Set at HEAD so that activeLine() in the argument modifier below refers to this same
        // line.
        ChatAnimations.beginLine(line);
    }

    @Inject(method = "accept", at = @At("RETURN"))
    private void blockmotion$endAnimatedLine(GuiMessage.Line line, int lineIndex, float opacity, CallbackInfo callback) {
        // Closes the begin/end pair opened at HEAD so that the next accept call starts from a
        // fresh line.
        ChatAnimations.endLine();
    }

    @ModifyArgs(
        method = "accept",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/components/ChatComponent$ChatGraphicsAccess;handleMessage(IFLnet/minecraft/util/FormattedCharSequence;)Z"
        )
    )
    private void blockmotion$animateMessageText(Args args) {
        ChatAnimations.LineVisual visual = ChatAnimations.activeLine();
        // Argument 1 is the float in handleMessage(int, float, FormattedCharSequence); for
        // example, an alpha of 0.8 with a line opacity of 0.5 becomes 0.4.
        args.set(1, (float) args.get(1) * visual.opacity());
    }
}
