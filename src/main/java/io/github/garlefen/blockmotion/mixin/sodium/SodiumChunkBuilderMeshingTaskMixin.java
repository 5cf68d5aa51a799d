package io.github.garlefen.blockmotion.mixin.sodium;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.tasks.ChunkBuilderMeshingTask;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Joins Sodium's section build: a capture begins with the build, each block is built from the visual state
 * captured for it, each block it holds is recorded, and the capture is bound to the output the build returns.
 */
@Pseudo
@Mixin(value = ChunkBuilderMeshingTask.class, remap = false)
abstract class SodiumChunkBuilderMeshingTaskMixin {
    @Shadow
    @Final
    private SectionPos section;

    @Inject(method = "execute", at = @At("HEAD"), remap = false)
    private void blockmotion$beginBuild(CallbackInfoReturnable<ChunkBuildOutput> info) {
        BlockMotionAnimations.beginSodiumTerrainBuild();
    }

    // The actual state passes on unchanged; the state to draw is kept for the two calls below. Every
    // block the build holds counts as modelled, a block entity's too, since native mode leaves none out.
    @Redirect(
            method = "execute",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/block/BlockAndTintGetter;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;"),
            remap = false
    )
    private BlockState blockmotion$captureTerrainState(BlockAndTintGetter level, BlockPos pos) {
        BlockState actual = BlockMotionAnimations.captureTerrainVisualState(pos.getX(), pos.getY(), pos.getZ(), level.getBlockState(pos));
        if (!BlockMotionAnimations.capturedTerrainVisualState(actual).isAir()) BlockMotionAnimations.sodiumTerrainModelVisited(pos, false);
        return actual;
    }

    // Air kept by a native animation, e.g. a collapsing block, is built with the animated state's model.
    @Redirect(
            method = "execute",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/BlockState;getRenderShape()Lnet/minecraft/world/level/block/RenderShape;"),
            remap = false
    )
    private RenderShape blockmotion$capturedRenderShape(BlockState state) {
        return BlockMotionAnimations.capturedTerrainRenderShape(state);
    }

    // The model is that of the captured state, e.g. a turning door's reference model.
    @ModifyArg(
            method = "execute",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/block/dispatch/BlockStateModel;of(Lnet/minecraft/world/level/block/state/BlockState;)Lnet/minecraft/client/renderer/block/dispatch/BlockStateModel;"),
            remap = false
    )
    private BlockState blockmotion$capturedModelState(BlockState state) {
        return BlockMotionAnimations.capturedTerrainVisualState(state);
    }

    // A null output (a cancelled build) still clears the capture.
    @Inject(method = "execute", at = @At("RETURN"), remap = false)
    private void blockmotion$bindOutput(CallbackInfoReturnable<ChunkBuildOutput> info) {
        BlockMotionAnimations.bindSodiumTerrainOutput(info.getReturnValue(), section);
    }
}
