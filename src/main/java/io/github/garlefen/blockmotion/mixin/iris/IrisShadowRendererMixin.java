/*
 * Hooks Iris's shadow rendering so that extra geometry enters the shadow pass. Inside
 * renderShadows, it takes the renderer's level render state and submit node storage and hands both
 * to BlockParticleShadowRenderer.submit. The particle shadows therefore go into the same storage
 * the pass uses for its entity section.
 */
package io.github.garlefen.blockmotion.mixin.iris;

import io.github.garlefen.blockmotion.compat.iris.BlockParticleShadowRenderer;

import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Submits block particle shadows into Iris's shadow pass right after the
// "draw entities" section begins.
@Mixin(targets = "net.irisshaders.iris.shadows.ShadowRenderer", remap = false)
abstract class IrisShadowRendererMixin {
    /**
     * Both shadowed fields are final, and the mixin only reads them and forwards them unchanged.
     */
    @Shadow(remap = false)
    @Final
    private LevelRenderState levelRenderState;

    @Shadow(remap = false)
    @Final
    private SubmitNodeStorage submitNodeStorage;

    /**
     * The anchor is the load of the "draw entities" string constant, so the hook depends on that
     * exact literal existing in renderShadows; if the literal is missing, the injection has no
     * target.
     */
    @Inject(
            method = "renderShadows",
            at = @At(value = "CONSTANT", args = "stringValue=draw entities", shift = At.Shift.AFTER),
            remap = false
    )
    private void blockmotion$submitBlockParticleShadows(CallbackInfo callback) {
        BlockParticleShadowRenderer.submit(levelRenderState, submitNodeStorage);
    }
}
