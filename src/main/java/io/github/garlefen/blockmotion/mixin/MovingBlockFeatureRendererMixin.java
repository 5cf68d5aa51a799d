/*
 * Fades moving-block rendering by a per-block opacity. When buildGroup calls tesselateBlock, the
 * level argument is read for OVERLAY_OPACITY, and the value is stored in an instance field. Both
 * putBakedQuad hooks then consult that field for each quad emitted afterwards. Below 0.999 the
 * quad goes to the translucent moving-block render type, and its vertex alphas are scaled for the
 * single draw.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.fabricmc.fabric.api.client.rendering.v1.FabricRenderState;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.feature.MovingBlockFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.util.ARGB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(MovingBlockFeatureRenderer.class)
abstract class MovingBlockFeatureRendererMixin {
    /**
     * Shared by the hooks; 1.0 means opaque. It holds the last value read until buildGroup's next
     * tesselateBlock call.
     */
    @Unique
    private float blockmotion$opacity = 1.0F;

    @ModifyArgs(
        method = "buildGroup",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/block/ModelBlockRenderer;tesselateBlock(Lnet/minecraft/client/renderer/block/BlockQuadOutput;FFFLnet/minecraft/client/renderer/block/BlockAndTintGetter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/client/renderer/block/dispatch/BlockStateModel;J)V"
        )
    )
    private void blockmotion$readOverlayOpacity(Args arguments) {
        // Argument 4 of tesselateBlock is the BlockAndTintGetter (after output, x, y, z).
        BlockAndTintGetter level = arguments.get(4);
        // Levels that are not a FabricRenderState reset to 1.0, so one block's fade cannot carry
        // over to the next.
        blockmotion$opacity = level instanceof FabricRenderState renderState
            ? renderState.getDataOrDefault(BlockMotionAnimations.OVERLAY_OPACITY, 1.0F)
            : 1.0F;
    }

    @ModifyVariable(
        method = "putBakedQuad",
        at = @At("STORE"),
        ordinal = 0
    )
    private RenderType blockmotion$useTranslucentPipelineForFade(RenderType renderType) {
        // Same 0.999 threshold as fadeQuad, so a quad whose alpha is scaled always goes to a
        // translucent render type.
        return blockmotion$opacity < 0.999F
            ? RenderTypes.translucentMovingBlock()
            : renderType;
    }

    @Redirect(
        method = "putBakedQuad",
        at = @At(
            value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/VertexConsumer;putBakedQuad(Lcom/mojang/blaze3d/vertex/PoseStack$Pose;Lnet/minecraft/client/resources/model/geometry/BakedQuad;Lcom/mojang/blaze3d/vertex/QuadInstance;)V"
        )
    )
    private void blockmotion$fadeQuad(
        VertexConsumer consumer,
        PoseStack.Pose pose,
        BakedQuad quad,
        QuadInstance quadInstance
    ) {
        // At full opacity the quad passes through untouched.
        if (blockmotion$opacity >= 0.999F) {
            consumer.putBakedQuad(pose, quad, quadInstance);
            return;
        }

        // Each vertex keeps its RGB, and its alpha is scaled and rounded: alpha 255 at opacity 0.5
        // gives Math.round(127.5) = 128.
        int[] originalColors = new int[4];
        for (int index = 0; index < 4; index++) {
            int color = quadInstance.getColor(index);
            originalColors[index] = color;
            quadInstance.setColor(index, ARGB.color(
                Math.round(ARGB.alpha(color) * blockmotion$opacity),
                ARGB.red(color),
                ARGB.green(color),
                ARGB.blue(color)
            ));
        }

        // The finally block restores the caller's QuadInstance to its original colours even if
        // putBakedQuad throws.
        try {
            consumer.putBakedQuad(pose, quad, quadInstance);
        } finally {
            for (int index = 0; index < 4; index++) {
                quadInstance.setColor(index, originalColors[index]);
            }
        }
    }
}
