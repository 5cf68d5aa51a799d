/*
 * Draws a two-segment line from A through B to C, one unit wide, as two quads on the GUI invert
 * pipeline with no texture. The shorter constructor computes the screen-space bounds once, from
 * the same three points, the pose and the optional scissor rectangle. buildVertices turns each
 * segment into a quad around its centre line and sends every corner through the stored pose. Both
 * quads use the same two corners at B, so the segments meet on a shared edge with no gap or
 * overlap.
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

public record InvertedPathRenderState(Matrix3x2fc pose, float ax, float ay, float bx, float by, float cx, float cy,
		@Nullable ScreenRectangle scissorArea, @Nullable ScreenRectangle bounds) implements GuiElementRenderState {
	public InvertedPathRenderState(final Matrix3x2fc pose, final float ax, final float ay, final float bx,
			final float by, final float cx, final float cy, @Nullable final ScreenRectangle scissorArea) {
		// Bounds are derived here, so callers never pass them by hand and they always match the
		// points being drawn.
		this(pose, ax, ay, bx, by, cx, cy, scissorArea,
				getBounds(pose, ax, ay, bx, by, cx, cy, scissorArea));
	}

	@Override
	public void buildVertices(final VertexConsumer vertices) {
		final float aLength = distance(this.ax, this.ay, this.bx, this.by);
		final float bLength = distance(this.bx, this.by, this.cx, this.cy);
		// A segment shorter than 0.0001 has no usable direction and would divide by nearly zero
		// below, so the whole path is skipped.
		if (aLength < 0.0001F || bLength < 0.0001F) {
			return;
		}

		final float aXDir = (this.bx - this.ax) / aLength;
		final float aYDir = (this.by - this.ay) / aLength;
		final float bXDir = (this.cx - this.bx) / bLength;
		final float bYDir = (this.cy - this.by) / bLength;
		// Rotating a unit direction by 90 degrees gives its left normal; for example, direction
		// (1, 0) gives (0, 1).
		final float aLeftX = -aYDir;
		final float aLeftY = aXDir;
		final float bLeftX = -bYDir;
		final float bLeftY = bXDir;

		// The sum of the two normals points along the corner bisector. If it is nearly zero, the
		// path doubles straight back at B, and A's normal is used instead.
		float jointX = aLeftX + bLeftX;
		float jointY = aLeftY + bLeftY;
		final float jointLength = distance(0.0F, 0.0F, jointX, jointY);
		if (jointLength < 0.0001F) {
			jointX = aLeftX;
			jointY = aLeftY;
		} else {
			jointX /= jointLength;
			jointY /= jointLength;
		}

		// facing is the cosine between the bisector and A's normal. Dividing the half width by it
		// keeps each edge 0.5 from its segment; at a right angle, facing is about 0.707, giving a
		// miter of about 0.707.
		float facing = jointX * aLeftX + jointY * aLeftY;
		float miter = Math.abs(facing) < 0.001F ? 0.5F : 0.5F / facing;
		// The clamp to plus or minus 1.5 limits the spike at very sharp turns. When facing is near
		// zero, the plain half width 0.5 is used.
		miter = Math.max(-1.5F, Math.min(1.5F, miter));
		jointX *= miter;
		jointY *= miter;

		final float aLeftHalfX = aLeftX * 0.5F;
		final float aLeftHalfY = aLeftY * 0.5F;
		final float bLeftHalfX = bLeftX * 0.5F;
		final float bLeftHalfY = bLeftY * 0.5F;

		// The first quad runs from A's half-width edge to the mitered corners at B. The second
		// starts from those same two corners in the same order, so the quads share that edge.
		quad(vertices, this.ax - aLeftHalfX, this.ay - aLeftHalfY,
				this.ax + aLeftHalfX, this.ay + aLeftHalfY, this.bx + jointX, this.by + jointY,
				this.bx - jointX, this.by - jointY);
		quad(vertices, this.bx - jointX, this.by - jointY, this.bx + jointX, this.by + jointY,
				this.cx + bLeftHalfX, this.cy + bLeftHalfY, this.cx - bLeftHalfX,
				this.cy - bLeftHalfY);
	}

	@Override
	public RenderPipeline pipeline() { return RenderPipelines.GUI_INVERT; }

	@Override
	public TextureSetup textureSetup() { return TextureSetup.noTexture(); }

	private static float distance(final float x1, final float y1, final float x2, final float y2) {
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	private static @Nullable ScreenRectangle getBounds(final Matrix3x2fc pose, final float ax,
			final float ay, final float bx, final float by, final float cx, final float cy,
			@Nullable final ScreenRectangle scissorArea) {
		// The padding of 2 covers the half width and the clamped miter offset of up to 1.5 units
		// beyond the points.
		final float padding = 2.0F;
		final float minX = Math.min(ax, Math.min(bx, cx)) - padding;
		final float minY = Math.min(ay, Math.min(by, cy)) - padding;
		final float maxX = Math.max(ax, Math.max(bx, cx)) + padding;
		final float maxY = Math.max(ay, Math.max(by, cy)) + padding;
		// The minimum is floored and the extent is ceiled so the integer rectangle still contains
		// every fractional corner. It is then mapped through the pose and clipped to the scissor
		// when one is given.
		final ScreenRectangle bounds = new ScreenRectangle((int) Math.floor(minX),
				(int) Math.floor(minY), (int) Math.ceil(maxX - minX),
				(int) Math.ceil(maxY - minY)).transformMaxBounds(pose);
		return scissorArea == null ? bounds : scissorArea.intersection(bounds);
	}

	private void quad(final VertexConsumer vertices, final float x0, final float y0,
			final float x1, final float y1, final float x2, final float y2, final float x3,
			final float y3) {
		// Each corner is opaque white and is emitted in the order given, so callers pass the
		// corners around the quad's outline.
		vertices.addVertexWith2DPose(this.pose, x0, y0).setColor(0xFFFFFFFF);
		vertices.addVertexWith2DPose(this.pose, x1, y1).setColor(0xFFFFFFFF);
		vertices.addVertexWith2DPose(this.pose, x2, y2).setColor(0xFFFFFFFF);
		vertices.addVertexWith2DPose(this.pose, x3, y3).setColor(0xFFFFFFFF);
	}
}
