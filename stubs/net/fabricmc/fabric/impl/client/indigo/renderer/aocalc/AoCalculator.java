// Stand-in for Fabric API's Indigo ambient occlusion: each corner of a quad takes its face's shade, darkened
// when the block in front of the face is not air.
package net.fabricmc.fabric.impl.client.indigo.renderer.aocalc;

import java.util.Arrays;

import net.fabricmc.fabric.impl.client.indigo.renderer.mesh.QuadViewImpl;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AoCalculator {
    public final float[] ao = new float[4];
    private BlockAndTintGetter level;
    private BlockPos pos;

    public void prepare(BlockAndTintGetter level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public void compute(QuadViewImpl quad, boolean vanillaShade) {
        Direction face = quad.lightFace();
        float shade = vanillaShade ? level.cardinalLighting().byFace(face) : level.cardinalLighting().up();
        Arrays.fill(ao, level.getBlockState(pos.relative(face)).isAir() ? shade : shade * 0.6f);
    }
}
