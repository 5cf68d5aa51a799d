/*
 * Eases the ambient occlusion Indigo has just computed for an overlay quad toward flat shading.
 * Only render states carrying an OVERLAY_AO_POSE are touched, and the pose supplies a strength for
 * the quad's light face.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.fabricmc.fabric.impl.client.indigo.renderer.aocalc.AoCalculator;
import net.fabricmc.fabric.impl.client.indigo.renderer.mesh.QuadViewImpl;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.Direction;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Blends overlay ambient occlusion toward neutral shading by the animated pose's strength. */
@Mixin(AoCalculator.class)
abstract class AoCalculatorMixin {
    @Shadow
    private BlockAndTintGetter level;
    @Shadow
    @Final
    public float[] ao;

    @Inject(method = "compute", at = @At("RETURN"))
    private void blockmotion$blendAnimatedAmbientOcclusion(final QuadViewImpl quad, final boolean vanillaShade,
            final CallbackInfo callback) {
        if (!(level instanceof FabricRenderState renderState)) {
            return;
        }
        final BlockMotionAnimations.OverlayAoPose pose =
                renderState.getData(BlockMotionAnimations.OVERLAY_AO_POSE);
        if (pose == null) {
            return;
        }

        final Direction face = quad.lightFace();
        final float strength = pose.strength(face);
        // The neutral value is the per-face cardinal lighting when the quad uses diffuse shade,
        // otherwise the flat up value.
        final float neutralShade = quad.diffuseShade()
                ? level.cardinalLighting().byFace(face)
                : level.cardinalLighting().up();
        // Linear blend where strength 1 keeps the computed value and 0 gives the neutral one;
        // neutral 0.8, ao 0.5 and strength 0.25 give 0.725.
        for (int vertex = 0; vertex < ao.length; vertex++) {
            ao[vertex] = neutralShade + (ao[vertex] - neutralShade) * strength;
        }
    }
}
