/*
 * Changes arguments of calls inside GuiRenderer.render. The color handed to drawItem, and the pose
 * and color handed to drawPicture, are each swapped for the value ScreenTransitions returns for
 * that item or picture. The panorama's cube-map draw is replaced by a call into
 * PanoramaTransitions. Each handler receives the full argument list of its target call but
 * replaces only the one argument at its index.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.PanoramaTransitions;
import io.github.garlefen.blockmotion.ScreenTransitions;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.CubeMap;
import net.minecraft.client.renderer.state.gui.GuiItemRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.joml.Matrix3x2fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Draws items and pictures with the fade and slide that ScreenTransitions recorded for them, and
 * routes the panorama through PanoramaTransitions.
 */
@Mixin(GuiRenderer.class)
abstract class GuiRendererMixin {
    /**
     * Index 1 is drawItem's int color argument; the item at index 0 is read but passed on
     * unchanged.
     */
    @ModifyArg(
        method = "render",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/render/GuiRenderer;drawItem(Lnet/minecraft/client/renderer/state/gui/GuiItemRenderState;I)V"
        ),
        index = 1
    )
    private int blockmotion$fadeScreenItem(GuiItemRenderState item, int color) {
        // The incoming color goes in as the base, so an item ScreenTransitions has nothing
        // recorded for can keep its vanilla color.
        return ScreenTransitions.itemColor(item, color);
    }

    /**
     * This handler and the next one target the same drawPicture call, because one ModifyArg
     * replaces one argument; index 1 here is the pose.
     */
    @ModifyArg(
        method = "render",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/render/GuiRenderer;drawPicture(Lnet/minecraft/client/renderer/state/gui/pip/PictureInPictureRenderState;Lorg/joml/Matrix3x2fc;I)V"
        ),
        index = 1
    )
    private Matrix3x2fc blockmotion$slideScreenPicture(PictureInPictureRenderState picture, Matrix3x2fc pose, int color) {
        return ScreenTransitions.picturePose(picture, pose);
    }

    /**
     * Index 2 is the picture's color, which fades it separately from the slide applied to its
     * pose.
     */
    @ModifyArg(
        method = "render",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/render/GuiRenderer;drawPicture(Lnet/minecraft/client/renderer/state/gui/pip/PictureInPictureRenderState;Lorg/joml/Matrix3x2fc;I)V"
        ),
        index = 2
    )
    private int blockmotion$fadeScreenPicture(PictureInPictureRenderState picture, Matrix3x2fc pose, int color) {
        return ScreenTransitions.pictureColor(picture, color);
    }

    /**
     * A Redirect replaces the CubeMap.render call outright, so the vanilla draw happens only if
     * PanoramaTransitions.render makes it.
     */
    @Redirect(
        method = "render",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/CubeMap;render(FF)V")
    )
    private void blockmotion$renderAnimatedPanorama(CubeMap cubeMap, float xRotation, float yRotation) {
        // Both rotations pass through unchanged.
        PanoramaTransitions.render(cubeMap, xRotation, yRotation);
    }
}
