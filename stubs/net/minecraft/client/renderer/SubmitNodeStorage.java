// Stand-in for Minecraft's store of a frame's draw submissions (here the moving blocks).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.MovingBlockRenderState;

public class SubmitNodeStorage implements SubmitNodeCollector {
    public record MovingBlockSubmit(PoseStack.Pose pose, MovingBlockRenderState state) {
    }

    private final List<MovingBlockSubmit> movingBlocks = new ArrayList<>();

    @Override
    public void submitMovingBlock(PoseStack poseStack, MovingBlockRenderState state, int order) {
        // A copy, because the submitter goes on changing its stack.
        PoseStack copy = new PoseStack();
        copy.last().pose().set(poseStack.last().pose());
        copy.last().normal().set(poseStack.last().normal());
        movingBlocks.add(new MovingBlockSubmit(copy.last(), state));
    }

    public List<MovingBlockSubmit> movingBlocks() {
        return movingBlocks;
    }
}
