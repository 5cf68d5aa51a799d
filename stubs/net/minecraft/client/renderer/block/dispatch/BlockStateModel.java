// Stand-in for Minecraft's block state model: one quad per face of each box of the state's shape.
package net.minecraft.client.renderer.block.dispatch;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockStateModel {
    private final List<BakedQuad> quads = new ArrayList<>();
    private final boolean vanillaAdapter;

    private BlockStateModel(VoxelShape shape) {
        for (AABB box : shape.toAabbs()) {
            for (Direction face : Direction.values()) {
                quads.add(face(box, face));
            }
        }
        // Stand-in rule: full cubes stand for models built on Fabric's renderer API (drawn by Indigo),
        // every other shape is a vanilla model.
        vanillaAdapter = shape != Shapes.block();
    }

    /** The model of a state (the stand-in's shapes depend on the state alone). */
    public static BlockStateModel of(BlockState state) {
        return new BlockStateModel(state.getShape(null, BlockPos.ZERO));
    }

    public List<BakedQuad> quads() {
        return quads;
    }

    public boolean isVanillaAdapter() {
        return vanillaAdapter;
    }

    /** The face of a box, corners counter-clockwise seen from outside; culled against its side when it lies on it. */
    private static BakedQuad face(AABB box, Direction face) {
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        int k = face.getStepX() != 0 ? 0 : face.getStepY() != 0 ? 1 : 2;
        int u = (k + 1) % 3;
        int v = (k + 2) % 3;
        boolean positive = face.getStepX() + face.getStepY() + face.getStepZ() > 0;
        double fixed = positive ? max[k] : min[k];
        double[][] corners = {{min[u], min[v]}, {max[u], min[v]}, {max[u], max[v]}, {min[u], max[v]}};
        float[] positions = new float[12];
        for (int i = 0; i < 4; i++) {
            double[] corner = corners[positive ? i : 3 - i];
            positions[i * 3 + k] = (float) fixed;
            positions[i * 3 + u] = (float) corner[0];
            positions[i * 3 + v] = (float) corner[1];
        }
        return new BakedQuad(positions, face, fixed == (positive ? 1.0 : 0.0) ? face : null);
    }
}
