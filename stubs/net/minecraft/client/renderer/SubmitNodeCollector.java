// Stand-in for Minecraft's collector of draw submissions.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.MovingBlockRenderState;

public interface SubmitNodeCollector {
    void submitMovingBlock(PoseStack poseStack, MovingBlockRenderState state, int order);
}
