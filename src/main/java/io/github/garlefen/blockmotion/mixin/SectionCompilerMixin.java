package io.github.garlefen.blockmotion.mixin;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.chunk.SectionCompiler;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Joins the vanilla section build: each block is built from the visual state captured for it, and the
 * end of the build makes the token that CompileTaskMixin binds to the mesh.
 */
@Mixin(SectionCompiler.class)
abstract class SectionCompilerMixin {
    @Inject(method = "compile", at = @At("HEAD"))
    private void blockmotion$beginTerrainBuild(SectionPos section, BlockAndTintGetter region, CallbackInfoReturnable<float[]> info) {
        BlockMotionAnimations.beginVanillaTerrainBuild();
    }

    // The actual state passes on unchanged; the state to draw is kept for the calls below.
    @Redirect(method = "compile", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/block/BlockAndTintGetter;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;"))
    private BlockState blockmotion$captureTerrainState(BlockAndTintGetter region, BlockPos pos) {
        return BlockMotionAnimations.captureTerrainVisualState(pos.getX(), pos.getY(), pos.getZ(), region.getBlockState(pos));
    }

    // A suppressed block reads as air, so no model is built for it.
    @Redirect(method = "compile", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/BlockState;getRenderShape()Lnet/minecraft/world/level/block/RenderShape;"))
    private RenderShape blockmotion$capturedRenderShape(BlockState state) {
        return BlockMotionAnimations.capturedTerrainRenderShape(state);
    }

    // The model is that of the captured state, e.g. a turning door's reference model.
    @ModifyArg(method = "compile", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/block/dispatch/BlockStateModel;of(Lnet/minecraft/world/level/block/state/BlockState;)Lnet/minecraft/client/renderer/block/dispatch/BlockStateModel;"))
    private BlockState blockmotion$capturedModelState(BlockState state) {
        return BlockMotionAnimations.capturedTerrainVisualState(state);
    }

    @Inject(method = "compile", at = @At("RETURN"))
    private void blockmotion$terrainSectionCompiled(SectionPos section, BlockAndTintGetter region, CallbackInfoReturnable<float[]> info) {
        BlockMotionAnimations.terrainSectionCompiled(section);
    }
}
