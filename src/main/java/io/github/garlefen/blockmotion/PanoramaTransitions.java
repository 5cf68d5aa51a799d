/*
 * Redirects the title panorama's cube map into an offscreen texture while a closing screen
 * animates its panorama, then draws that texture across the whole GUI. extract runs only while
 * ScreenTransitions reports an active panorama exit. It sizes the target to the window, raises
 * frameRequested and blits the texture. The next render call consumes that flag and publishes the
 * target through cubeMapTarget for the duration of one cube map draw. Any other time,
 * cubeMapTarget returns the vanilla target it is given.
 */
package io.github.garlefen.blockmotion;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.CubeMap;

public final class PanoramaTransitions {
	private static TextureTarget panoramaTarget;
	private static RenderTarget activeCubeMapTarget;
	private static boolean frameRequested;

	private PanoramaTransitions() {}

	public static void extract(final GuiGraphicsExtractor graphics, final int guiWidth, final int guiHeight) {
		if (!ScreenTransitions.isPanoramaExitActive())
			return;

		final Minecraft client = Minecraft.getInstance();
		final int width = client.getWindow().getWidth();
		final int height = client.getWindow().getHeight();
		if (width <= 0 || height <= 0)
			return;
		// The target matches the window's pixel size, not the GUI size. It is created on first use
		// and resized only when the window size changes.
		ensureTarget(width, height);
		frameRequested = true;
		// The v range runs from 1 down to 0, so the texture is flipped vertically as it is
		// stretched over the GUI.
		graphics.blit(panoramaTarget.getColorTextureView(), RenderSystem.getSamplerCache()
				.getClampToEdge(FilterMode.LINEAR), 0, 0, guiWidth, guiHeight, 0.0F, 1.0F, 1.0F,
				0.0F);
	}

	public static void render(final CubeMap cubeMap, final float xRotation, final float yRotation) {
		if (!frameRequested || panoramaTarget == null) {
			cubeMap.render(xRotation, yRotation);
			return;
		}
		// The flag is cleared first so that only one cube map draw per request goes offscreen.
		frameRequested = false;
		activeCubeMapTarget = panoramaTarget;
		try {
			cubeMap.render(xRotation, yRotation);
		} finally {
			activeCubeMapTarget = null;
		}
	}

	public static RenderTarget cubeMapTarget(final RenderTarget vanillaTarget) {
		return activeCubeMapTarget == null ? vanillaTarget : activeCubeMapTarget;
	}

	private static void ensureTarget(final int width, final int height) {
		if (panoramaTarget == null)
			panoramaTarget = new TextureTarget("BlockMotion animated panorama", width, height, true,
					GpuFormat.RGBA8_UNORM);
		else if (panoramaTarget.width != width || panoramaTarget.height != height)
			panoramaTarget.resize(width, height);
	}
}
