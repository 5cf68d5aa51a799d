// Stand-in for Minecraft's submit node storage: keeps what is submitted for a pass so a run can read
// it (moving blocks with a copy of their pose); custom geometry is drawn at once into recorded vertices.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Vector3f;

public class SubmitNodeStorage implements SubmitNodeCollector {
    public record MovingBlockSubmit(PoseStack.Pose pose, MovingBlockRenderState state) {
    }

    private final List<MovingBlockSubmit> movingBlocks = new ArrayList<>();
    private final List<CustomGeometry> customGeometry = new ArrayList<>();

    @Override
    public void submitMovingBlock(PoseStack poseStack, MovingBlockRenderState state, int order) {
        // A copy, because the submitter goes on changing its stack.
        PoseStack copy = new PoseStack();
        copy.last().pose().set(poseStack.last().pose());
        copy.last().normal().set(poseStack.last().normal());
        movingBlocks.add(new MovingBlockSubmit(copy.last(), state));
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        CustomGeometry geometry = new CustomGeometry(renderType, new ArrayList<>());
        // The renderer runs at once into a vertex recorder, whereas Minecraft keeps it with a copy
        // of the pose and calls it later, when the feature renderers draw the submitted geometry.
        renderer.render(poseStack.last(), geometry.recorder());
        customGeometry.add(geometry);
    }

    public List<MovingBlockSubmit> movingBlocks() {
        return movingBlocks;
    }

    public List<CustomGeometry> customGeometry() {
        return customGeometry;
    }

    public void clear() {
        movingBlocks.clear();
        customGeometry.clear();
    }

    public static final class Vertex {
        public final Vector3f position = new Vector3f();
        public final Vector3f normal = new Vector3f();
        public float u;
        public float v;
        public int color;
        public int overlay;
        public int light;
    }

    /** Geometry drawn with one render type, as its vertices. */
    public record CustomGeometry(RenderType renderType, List<Vertex> vertices) {
        VertexConsumer recorder() {
            return new VertexConsumer() {
                private Vertex last() {
                    return vertices.get(vertices.size() - 1);
                }

                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    Vertex vertex = new Vertex();
                    vertex.position.set(x, y, z);
                    vertices.add(vertex);
                    return this;
                }

                @Override
                public VertexConsumer setColor(int color) {
                    last().color = color;
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    last().u = u;
                    last().v = v;
                    return this;
                }

                @Override
                public VertexConsumer setOverlay(int overlay) {
                    last().overlay = overlay;
                    return this;
                }

                @Override
                public VertexConsumer setLight(int light) {
                    last().light = light;
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    last().normal.set(x, y, z);
                    return this;
                }
            };
        }
    }
}
