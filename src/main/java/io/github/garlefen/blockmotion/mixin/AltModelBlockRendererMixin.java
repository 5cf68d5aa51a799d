/*
 * Draws animated terrain at its animated pose through Indigo's alternate block renderer. Before
 * tessellation the incoming block state is swapped for the captured visual state, which is cleared
 * again on return. Faces toward animated or suppressed neighbours are never culled. Each real
 * terrain quad is moved to world space, transformed, moved back and given new normals and faces
 * before shading, then flagged so the buffer hook leaves it alone. Overlay render states are not
 * moved; their quads are faded and sent to the translucent layer.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Animates terrain quads emitted through Indigo's alternate model block renderer. */
@Mixin(targets = "net.fabricmc.fabric.impl.client.indigo.renderer.render.AltModelBlockRendererImpl")
abstract class AltModelBlockRendererMixin {
    @Shadow
    private BlockAndTintGetter level;
    @Shadow
    private BlockPos pos;
    @Shadow
    private BlockState blockState;

    /**
     * Replaces the state argument at the start of tesselateBlock with the visual state
     * BlockMotionAnimations has captured, so the rest of the method draws that state; the RETURN
     * hook below clears it after each normal return so it does not carry over to the next block.
     */
    @ModifyVariable(method = "tesselateBlock", at = @At("HEAD"), argsOnly = true)
    private BlockState blockmotion$selectCapturedTerrainState(BlockState actual) {
        return BlockMotionAnimations.capturedTerrainVisualState(actual);
    }

    @Inject(method = "tesselateBlock", at = @At("RETURN"))
    private void blockmotion$clearCapturedTerrainState(final CallbackInfo callback) {
        BlockMotionAnimations.clearCapturedTerrainVisualState();
    }

    /** Prevents an adjacent static face from hiding animation vertices that protrude beyond it. */
    @Inject(method = "shouldCullFace", at = @At("HEAD"), cancellable = true)
    private void blockmotion$exposeNativeAnimatedFaces(final Direction direction,
            final CallbackInfoReturnable<Boolean> callback) {
        // Returning false keeps the face when this block's animated face must stay visible or the
        // neighbour in that direction has its static model suppressed; the null check guards
        // pos.relative, though a null direction still reaches the first test.
        if (BlockMotionAnimations.shouldExposeNativeTerrainFace(pos, direction)
                || direction != null && BlockMotionAnimations.suppressStaticModel(pos.relative(direction))) {
            callback.setReturnValue(false);
        }
    }

    /**
     * Runs just before shadeQuad, so lighting and shading are computed for the quad in its
     * animated position.
     */
    @Inject(method = "transform",
            at = @At(value = "INVOKE",
                    target = "Lnet/fabricmc/fabric/impl/client/indigo/renderer/render/AltModelBlockRendererImpl;"
                            + "shadeQuad(Lnet/fabricmc/fabric/impl/client/indigo/renderer/mesh/MutableQuadViewImpl;ZZZ)V"))
    private void blockmotion$transformBeforeLighting(final MutableQuadView quad,
            final CallbackInfoReturnable<Boolean> callback) {
        // Overlay render states are handled separately once the transform returns.
        if (level instanceof FabricRenderState) {
            return;
        }
        if (!BlockMotionAnimations.hasTerrainVertexAnimation(pos.getX(), pos.getY(), pos.getZ(), blockState)) {
            return;
        }

        // World position is block position plus the state's model offset plus the local quad
        // coordinate, e.g. pos x 10, offset x 0.2 and quad x 0.5 give 10.7; the second loop
        // subtracts the same two terms to get back to block-local floats.
        final Vec3 stateOffset = blockState.getOffset(pos);
        final BlockMotionAnimations.TerrainVertex[] source = new BlockMotionAnimations.TerrainVertex[4];
        for (int vertex = 0; vertex < 4; vertex++) {
            source[vertex] = new BlockMotionAnimations.TerrainVertex(
                    pos.getX() + stateOffset.x + quad.x(vertex),
                    pos.getY() + stateOffset.y + quad.y(vertex),
                    pos.getZ() + stateOffset.z + quad.z(vertex));
        }

        final BlockMotionAnimations.TerrainVertex[] transformed = BlockMotionAnimations.transformTerrainQuad(
                source, pos.getX(), pos.getY(), pos.getZ(), blockState);
        for (int vertex = 0; vertex < 4; vertex++) {
            final BlockMotionAnimations.TerrainVertex next = transformed[vertex];
            quad.pos(vertex,
                    (float) (next.x() - pos.getX() - stateOffset.x),
                    (float) (next.y() - pos.getY() - stateOffset.y),
                    (float) (next.z() - pos.getZ() - stateOffset.z));
        }

        // Every vertex normal is set to the quad's face normal so shading follows the moved
        // geometry.
        final Vector3fc normal = quad.faceNormal();
        for (int vertex = 0; vertex < 4; vertex++) {
            quad.normal(vertex, normal);
        }
        // With no cull face the moved quad is not dropped because of a solid neighbour, and the
        // nominal face is re-chosen from the normal so lighting samples the side the quad now
        // faces.
        quad.cullFace(null);
        quad.nominalFace(blockmotion$nearestDirection(normal));
        // BufferBuilderNativeTerrainMixin checks this through
        // consumeVanillaTerrainPretransformedVertex and writes the vertices untouched, so the quad
        // is not transformed twice.
        BlockMotionAnimations.markVanillaTerrainQuadPretransformed();
    }

    /**
     * Picks the axis with the largest absolute component, preferring x then y on ties, and that
     * component's sign with zero counted as positive; (0.3, -0.8, 0.5) gives DOWN and an all-zero
     * normal gives EAST.
     */
    @Unique
    private static Direction blockmotion$nearestDirection(final Vector3fc normal) {
        final float x = Math.abs(normal.x());
        final float y = Math.abs(normal.y());
        final float z = Math.abs(normal.z());
        if (x >= y && x >= z) {
            return normal.x() >= 0.0F ? Direction.EAST : Direction.WEST;
        }
        if (y >= z) {
            return normal.y() >= 0.0F ? Direction.UP : Direction.DOWN;
        }
        return normal.z() >= 0.0F ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Overlay render states only; a missing OVERLAY_OPACITY value defaults to 1, and opacity at or
     * above 0.999 counts as opaque and changes nothing.
     */
    @Inject(method = "transform", at = @At("RETURN"))
    private void blockmotion$fadeOverlayQuad(final MutableQuadView quad,
            final CallbackInfoReturnable<Boolean> callback) {
        if (!(level instanceof FabricRenderState state)) {
            return;
        }
        final float opacity = state.getDataOrDefault(BlockMotionAnimations.OVERLAY_OPACITY, 1.0F);
        if (opacity >= 0.999F) {
            return;
        }
        // Only alpha is scaled and rounded, so alpha 255 at opacity 0.5 becomes 128 while the
        // colour channels stay as they were.
        for (int vertex = 0; vertex < 4; vertex++) {
            final int color = quad.color(vertex);
            quad.color(vertex, ARGB.color(
                    Math.round(ARGB.alpha(color) * opacity),
                    ARGB.red(color),
                    ARGB.green(color),
                    ARGB.blue(color)));
        }
        // The translucent layer lets the reduced alpha blend with what lies behind the quad.
        quad.chunkLayer(ChunkSectionLayer.TRANSLUCENT);
    }
}
