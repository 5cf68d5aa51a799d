/*
 * Hooks the per-block terrain meshing so BlockMotionAnimations can swap the state being meshed and
 * bracket each block's quads. The HEAD argument modifier replaces the incoming state, and the HEAD
 * inject derives the visual state through the same call before starting the block at its mesh
 * offset. The RETURN inject ends the block and clears the captured state, so begin and end stay
 * paired per tesselateBlock call. Face culling is overridden so that faces next to animated or
 * hidden neighbours are still emitted.
 */
package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockQuadOutput;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ModelBlockRenderer.class)
abstract class ModelBlockRendererMixin {
    @ModifyVariable(method = "tesselateBlock", at = @At("HEAD"), argsOnly = true)
    private BlockState blockmotion$selectCapturedTerrainState(BlockState state) {
        // Whatever capturedTerrainVisualState returns for the incoming state is meshed in its
        // place for the rest of tesselateBlock.
        return BlockMotionAnimations.capturedTerrainVisualState(state);
    }

    @Inject(method = "tesselateBlock", at = @At("HEAD"))
    private void blockmotion$beginNativeTerrainBlock(
        BlockQuadOutput output,
        float x,
        float y,
        float z,
        BlockAndTintGetter level,
        BlockPos pos,
        BlockState state,
        BlockStateModel model,
        long seed,
        CallbackInfo info
    ) {
        BlockState visual = BlockMotionAnimations.capturedTerrainVisualState(state);
        // The visual state is started with the x, y, z offsets tesselateBlock was given, not with
        // any position derived from pos.
        BlockMotionAnimations.beginVanillaTerrainBlock(pos, visual, x, y, z);
    }

    @Inject(method = "tesselateBlock", at = @At("RETURN"))
    private void blockmotion$endNativeTerrainBlock(
        BlockQuadOutput output,
        float x,
        float y,
        float z,
        BlockAndTintGetter level,
        BlockPos pos,
        BlockState state,
        BlockStateModel model,
        long seed,
        CallbackInfo info
    ) {
        // Ends the block before clearing the captured state. Runs only on a normal return, so an
        // exception inside tesselateBlock skips both calls.
        BlockMotionAnimations.endVanillaTerrainBlock();
        BlockMotionAnimations.clearCapturedTerrainVisualState();
    }

    @Inject(method = "shouldRenderFace", at = @At("HEAD"), cancellable = true)
    private void blockmotion$exposeNativeAnimatedFaces(
        BlockAndTintGetter level,
        BlockState state,
        Direction direction,
        BlockPos neighborPos,
        CallbackInfoReturnable<Boolean> info
    ) {
        if (BlockMotionAnimations.shouldExposeNativeTerrainFaceFromNeighbor(neighborPos, direction)
            || BlockMotionAnimations.suppressStaticModel(neighborPos)) {
            // Forcing true draws the face even where vanilla culling would hide it. When neither
            // check holds, vanilla's own test decides.
            info.setReturnValue(true);
        }
    }
}
