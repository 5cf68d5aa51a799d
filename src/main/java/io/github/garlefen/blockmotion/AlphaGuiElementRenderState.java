/*
 * Wraps another GUI element so that it can be drawn faded. Its vertex building passes through a
 * forwarding consumer that relays each vertex attribute to the real consumer and changes only the
 * color, through ChatAnimations.multiplyAlpha. The pipeline, texture setup, scissor area and
 * bounds come straight from the wrapped element, so the faded copy batches and clips exactly as
 * the original would.
 */
package io.github.garlefen.blockmotion;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.jspecify.annotations.Nullable;

/**
 * Draws the wrapped element as it is, except that each vertex color's alpha is multiplied by the
 * opacity. GUI element colors are straight alpha, so only the alpha byte scales.
 */
public record AlphaGuiElementRenderState(GuiElementRenderState wrapped, float opacity) implements GuiElementRenderState {
	@Override
	public void buildVertices(final VertexConsumer vertices) {
		// Each override returns this proxy rather than the real consumer's result, so a chained
		// call such as addVertex(...).setColor(...) stays on the proxy; if the chain escaped to
		// the real consumer, the color would skip the alpha change.
		this.wrapped.buildVertices(new VertexConsumer() {
			@Override
			public VertexConsumer addVertex(final float x, final float y, final float z) {
				vertices.addVertex(x, y, z);
				return this;
			}

			@Override
			public VertexConsumer setUv(final float u, final float v) {
				vertices.setUv(u, v);
				return this;
			}

			@Override
			public VertexConsumer setColor(final int color) {
				// The opacity is read at each setColor call. With opacity 0.5, a vertex whose
				// alpha byte is 0xFF comes out at about half that alpha and keeps the same RGB
				// bytes.
				vertices.setColor(ChatAnimations.multiplyAlpha(color, AlphaGuiElementRenderState.this.opacity));
				return this;
			}

			@Override
			public VertexConsumer setOverlay(final int overlay) {
				vertices.setOverlay(overlay);
				return this;
			}

			@Override
			public VertexConsumer setLight(final int light) {
				vertices.setLight(light);
				return this;
			}

			@Override
			public VertexConsumer setNormal(final float x, final float y, final float z) {
				vertices.setNormal(x, y, z);
				return this;
			}
		});
	}

	/**
	 * The wrapped element's pipeline is kept, so the fade does not change how the element is
	 * blended or batched.
	 */
	@Override
	public RenderPipeline pipeline() { return this.wrapped.pipeline(); }

	@Override
	public TextureSetup textureSetup() { return this.wrapped.textureSetup(); }

	@Override
	public @Nullable ScreenRectangle scissorArea() { return this.wrapped.scissorArea(); }

	/**
	 * Fading moves nothing, so the wrapped bounds still hold.
	 */
	@Override
	public @Nullable ScreenRectangle bounds() { return this.wrapped.bounds(); }
}
