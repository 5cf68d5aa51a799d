/*
 * Records one quad as four corner points under a 2D pose and draws it untextured through the
 * GUI_INVERT pipeline, with each corner opaque white. The bounds are either given directly or,
 * through the short constructor, taken from an InvertedPathRenderState whose extent is the
 * corners' axis-aligned box. That way a quad and a path over the same area clip and sort alike.
 */
package io.github.garlefen.blockmotion;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2fc;
import org.jspecify.annotations.Nullable;

/**
 * A filled quad 0→1→2→3 drawn with the inverting GUI pipeline. The short constructor takes the
 * bounds from InvertedPathRenderState's rule, given a path spanning the quad's extent.
 */
public record InvertedQuadRenderState(Matrix3x2fc pose, float x0, float y0, float x1, float y1, float x2, float y2,
		float x3, float y3, @Nullable ScreenRectangle scissorArea, @Nullable ScreenRectangle bounds)
		implements GuiElementRenderState {
	/**
	 * Takes the min and max of the four x and the four y values. For corners (2,3), (10,3), (10,7)
	 * and (2,7) the path spans 2,3 .. 10,7, with the first corner passed as its remaining point.
	 * The path is built only to read its bounds().
	 */
	public InvertedQuadRenderState(final Matrix3x2fc pose, final float x0, final float y0, final float x1,
			final float y1, final float x2, final float y2, final float x3, final float y3,
			@Nullable final ScreenRectangle scissorArea) {
		this(pose, x0, y0, x1, y1, x2, y2, x3, y3, scissorArea, new InvertedPathRenderState(pose,
				Math.min(Math.min(x0, x1), Math.min(x2, x3)), Math.min(Math.min(y0, y1), Math.min(y2, y3)),
				Math.max(Math.max(x0, x1), Math.max(x2, x3)), Math.max(Math.max(y0, y1), Math.max(y2, y3)),
				x0, y0, scissorArea).bounds());
	}

	@Override
	public void buildVertices(final VertexConsumer vertices) {
		// Corners are emitted in the order the record holds them, so callers must list them around
		// the quad's edge.
		vertices.addVertexWith2DPose(this.pose, this.x0, this.y0).setColor(0xFFFFFFFF);
		vertices.addVertexWith2DPose(this.pose, this.x1, this.y1).setColor(0xFFFFFFFF);
		vertices.addVertexWith2DPose(this.pose, this.x2, this.y2).setColor(0xFFFFFFFF);
		vertices.addVertexWith2DPose(this.pose, this.x3, this.y3).setColor(0xFFFFFFFF);
	}

	/**
	 * A fixed pipeline ignores whatever pipeline the caller's other elements use.
	 */
	@Override
	public RenderPipeline pipeline() { return RenderPipelines.GUI_INVERT; }

	@Override
	public TextureSetup textureSetup() { return TextureSetup.noTexture(); }
}
