/*
 * Reads the static FRUSTUM and MODELVIEW fields of Iris's shadow renderer. The class is targeted
 * by name with remapping off, because it belongs to Iris rather than the game's mapped classes.
 */
package io.github.garlefen.blockmotion.mixin.iris;

import net.minecraft.client.renderer.culling.Frustum;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.irisshaders.iris.shadows.ShadowRenderer", remap = false)
public interface IrisShadowRendererAccessor {
    @Accessor(value = "FRUSTUM", remap = false)
    static Frustum blockmotion$getFrustum() {
        // Mixin replaces this body at runtime, so the throw runs only if the accessor was not
        // applied.
        throw new AssertionError();
    }

    @Accessor(value = "MODELVIEW", remap = false)
    static Matrix4f blockmotion$getModelView() {
        throw new AssertionError();
    }
}
