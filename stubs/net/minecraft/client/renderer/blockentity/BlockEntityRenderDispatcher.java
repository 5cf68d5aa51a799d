// Stand-in for Minecraft's block entity renderer dispatch.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    public BlockEntityRenderState tryExtractRenderState(BlockEntity blockEntity, float partialTick,
            ModelFeatureRenderer.CrumblingOverlay crumbling, boolean shadowPass) {
        BlockEntityRenderState state = new BlockEntityRenderState();
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
        return state;
    }

    public void submit(BlockEntityRenderState state, PoseStack poseStack, SubmitNodeCollector nodes, CameraRenderState camera) {
        submitted.add(new Submitted(state.blockPos, new org.joml.Matrix4f(poseStack.last().pose())));
    }

    /** A block entity submitted for drawing, with the pose it was drawn at. */
    public record Submitted(net.minecraft.core.BlockPos pos, org.joml.Matrix4f pose) {
    }

    /** What was submitted since the level renderer's frame began. */
    public final java.util.List<Submitted> submitted = new java.util.ArrayList<>();
}
