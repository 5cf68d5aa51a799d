/*
 * Applies chat animation offsets inside both chat drawing accesses. A background fill picks up a
 * pending BackgroundTransform and draws under a pushed matrix that moves and stretches it, popped
 * when the fill returns. Message text gets the active line's offset folded into its own pose,
 * while tags and tag icons are drawn under a pushed translation for the same offset.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.ChatAnimations;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Matrix3x2f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/** Applies fractional animation transforms to chat backgrounds, message text and line decorations. */
@Mixin(targets = {
        "net.minecraft.client.gui.components.ChatComponent$DrawingFocusedGraphicsAccess",
        "net.minecraft.client.gui.components.ChatComponent$DrawingBackgroundGraphicsAccess"
})
abstract class ChatGraphicsAccessMixin {
    @Shadow(remap = false)
    @Final
    private GuiGraphicsExtractor graphics;

    // Each flag records whether the matching HEAD hook pushed a matrix, so the RETURN hook pops
    // once and only then.
    @Unique
    private boolean blockmotion$backgroundTransformActive;
    @Unique
    private boolean blockmotion$lineTransformActive;

    @Inject(method = "fill", at = @At("HEAD"))
    private void blockmotion$beginFractionalBackground(final int x0, final int y0, final int x1, final int y1,
            final int color, final CallbackInfo callback) {
        final ChatAnimations.BackgroundTransform transform = ChatAnimations.takeBackgroundTransform();
        if (transform == null) {
            return;
        }

        // The matrix maps a source y to targetTop + (y - sourceTop) * targetHeight / sourceHeight
        // and shifts x by transform.x; source 100 to 109 onto target 104 to 108 sends 109 to 108.
        // A zero source height scales to 0, flattening the fill onto targetTop.
        final float sourceHeight = transform.sourceBottom() - transform.sourceTop();
        final float targetHeight = transform.targetBottom() - transform.targetTop();
        blockmotion$backgroundTransformActive = true;
        graphics.pose().pushMatrix();
        graphics.pose().translate(transform.x(), transform.targetTop());
        graphics.pose().scale(
                1.0F,
                sourceHeight == 0.0F ? 0.0F : targetHeight / sourceHeight);
        graphics.pose().translate(0.0F, -transform.sourceTop());
    }

    @Inject(method = "fill", at = @At("RETURN"))
    private void blockmotion$endFractionalBackground(final int x0, final int y0, final int x1, final int y1,
            final int color, final CallbackInfo callback) {
        if (blockmotion$backgroundTransformActive) {
            graphics.pose().popMatrix();
            blockmotion$backgroundTransformActive = false;
        }
    }

    @ModifyArgs(method = "handleMessage", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/ActiveTextCollector;accept(Lnet/minecraft/client/gui/TextAlignment;"
                    + "IILnet/minecraft/client/gui/ActiveTextCollector$Parameters;"
                    + "Lnet/minecraft/util/FormattedCharSequence;)V"))
    private void blockmotion$moveNewMessageText(final Args args) {
        final float x = ChatAnimations.activeLine().x();
        final float y = ChatAnimations.activeLine().y();
        // A zero offset leaves the text arguments as they are.
        if (x == 0.0F && y == 0.0F) {
            return;
        }
        final ActiveTextCollector.Parameters parameters = (ActiveTextCollector.Parameters) args.get(3);
        // The pose is copied before translating, so the original parameters keep their matrix and
        // only this text is offset.
        args.set(3, parameters.withPose(new Matrix3x2f(parameters.pose()).translate(x, y)));
    }

    // Tags and icons are shifted through the graphics pose, and only when the active line has a
    // non-zero offset.
    @Inject(method = {"handleTag", "handleTagIcon"}, at = @At("HEAD"))
    private void blockmotion$beginFractionalLineDecoration(final CallbackInfo callback) {
        final ChatAnimations.LineVisual visual = ChatAnimations.activeLine();
        if (visual.x() == 0.0F && visual.y() == 0.0F) {
            return;
        }
        blockmotion$lineTransformActive = true;
        graphics.pose().pushMatrix();
        graphics.pose().translate(visual.x(), visual.y());
    }

    @Inject(method = {"handleTag", "handleTagIcon"}, at = @At("RETURN"))
    private void blockmotion$endFractionalLineDecoration(final CallbackInfo callback) {
        if (blockmotion$lineTransformActive) {
            graphics.pose().popMatrix();
            blockmotion$lineTransformActive = false;
        }
    }
}
