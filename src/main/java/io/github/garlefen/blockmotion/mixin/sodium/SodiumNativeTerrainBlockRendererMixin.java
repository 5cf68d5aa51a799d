/*
 * Warps terrain quads of animated blocks while Sodium builds chunk meshes. The renderModel hook
 * caches the block's world position, origin and state in fields, and processQuad reads them, so
 * each quad uses whatever block renderModel last captured on this renderer. For an animated block,
 * the four corners are shifted into world space, passed to
 * BlockMotionAnimations.transformTerrainQuad, shifted back, and given a fresh normal and nominal
 * face. A per-quad flag then makes the bufferQuad redirect report the quad as unassigned.
 */
package io.github.garlefen.blockmotion.mixin.sodium;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import net.caffeinemc.mods.sodium.client.model.quad.properties.ModelQuadFacing;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderer;
import net.caffeinemc.mods.sodium.client.render.model.MutableQuadViewImpl;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Rewrites quad vertex positions of animated terrain blocks as Sodium processes them.
@Pseudo
@Mixin(value = BlockRenderer.class, remap = false)
abstract class SodiumNativeTerrainBlockRendererMixin {
    /**
     * Sodium's offset vector; it is added when converting quad corners out and subtracted when
     * converting them back, so it cancels for any corner the animation leaves in place.
     */
    @Shadow
    @Final
    private Vector3f posOffset;

    /**
     * World block coordinates captured in renderModel; they key the animation lookup and, together
     * with the origin, give the section's world corner.
     */
    @Unique
    private int blockmotion$worldX;

    @Unique
    private int blockmotion$worldY;

    @Unique
    private int blockmotion$worldZ;

    /**
     * Taken from renderModel's origin argument, so world minus origin gives the section offset,
     * e.g. world x 37 with origin x 5 gives 32.
     */
    @Unique
    private int blockmotion$localX;

    @Unique
    private int blockmotion$localY;

    @Unique
    private int blockmotion$localZ;

    /**
     * State captured with the position, so both animation calls see the state Sodium is drawing.
     */
    @Unique
    private BlockState blockmotion$state;

    /**
     * Holds the result for the most recently processed quad and is read by the bufferQuad
     * redirect, so it must be set before that quad is buffered.
     */
    @Unique
    private boolean blockmotion$transformedQuad;

    @Inject(
            method = "renderModel",
            at = @At("HEAD"),
            remap = false
    )
    private void blockmotion$captureBlock(
            BlockStateModel model,
            BlockState state,
            BlockPos pos,
            BlockPos origin,
            CallbackInfo ci
    ) {
        blockmotion$worldX = pos.getX();
        blockmotion$worldY = pos.getY();
        blockmotion$worldZ = pos.getZ();
        blockmotion$state = state;
        blockmotion$localX = origin.getX();
        blockmotion$localY = origin.getY();
        blockmotion$localZ = origin.getZ();
    }

    @Inject(
            method = "processQuad",
            at = @At("HEAD"),
            remap = false
    )
    private void blockmotion$transformNativeTerrainQuad(
            MutableQuadViewImpl quad,
            CallbackInfo ci
    ) {
        // Recomputed for every quad, so a false result clears a true left over from an earlier
        // animated block.
        blockmotion$transformedQuad = BlockMotionAnimations.hasTerrainVertexAnimation(
                blockmotion$worldX,
                blockmotion$worldY,
                blockmotion$worldZ,
                blockmotion$state
        );
        if (!blockmotion$transformedQuad) {
            return;
        }

        // Adding the section offset and posOffset to each quad coordinate gives the corners passed
        // to the animation. For example, world y 70 with origin y 6 gives sectionY 64, and a
        // posOffset y of 6 plus a vertex y of 0.5 then gives 70.5.
        double sectionX = blockmotion$worldX - blockmotion$localX;
        double sectionY = blockmotion$worldY - blockmotion$localY;
        double sectionZ = blockmotion$worldZ - blockmotion$localZ;
        // A new four-element array is built per quad; every loop here assumes a quad has exactly
        // four vertices.
        BlockMotionAnimations.TerrainVertex[] source =
                new BlockMotionAnimations.TerrainVertex[4];
        for (int index = 0; index < 4; index++) {
            source[index] = new BlockMotionAnimations.TerrainVertex(
                    sectionX + posOffset.x + quad.getX(index),
                    sectionY + posOffset.y + quad.getY(index),
                    sectionZ + posOffset.z + quad.getZ(index)
            );
        }

        // The result is read at indices 0 to 3, so the transform must return at least four
        // vertices in the same order.
        BlockMotionAnimations.TerrainVertex[] transformed =
                BlockMotionAnimations.transformTerrainQuad(
                        source, blockmotion$worldX, blockmotion$worldY,
                        blockmotion$worldZ, blockmotion$state
                );
        // Subtracting the same section offset and posOffset reverses the earlier shift, so an
        // unmoved corner returns to its original value up to float rounding.
        for (int index = 0; index < 4; index++) {
            BlockMotionAnimations.TerrainVertex next = transformed[index];
            quad.setPos(
                    index,
                    (float) (next.x() - sectionX - posOffset.x),
                    (float) (next.y() - sectionY - posOffset.y),
                    (float) (next.z() - sectionZ - posOffset.z)
            );
        }

        // The normal is read after the positions are rewritten and then copied to all four
        // vertices, so every corner carries the same normal.
        Vector3f normal = quad.faceNormal();
        for (int index = 0; index < 4; index++) {
            quad.setNormal(index, normal.x, normal.y, normal.z);
        }
        // Clearing the cull face stops the quad from being dropped because of its original side's
        // neighbour, since the moved quad may no longer lie on that side.
        quad.setCullFace(null);
        // The nominal face becomes whichever axis direction lies closest to the new normal.
        quad.setNominalFace(blockmotion$nearestDirection(normal));
    }

    /**
     * Picks the axis with the largest absolute component, with ties favouring x and then y, and a
     * zero component counts as positive. For example, (0.3, -0.8, 0.5) gives DOWN, and (0, 0, 0)
     * gives EAST.
     */
    @Unique
    private static Direction blockmotion$nearestDirection(Vector3f normal) {
        float x = Math.abs(normal.x);
        float y = Math.abs(normal.y);
        float z = Math.abs(normal.z);
        if (x >= y && x >= z) {
            return normal.x >= 0.0F ? Direction.EAST : Direction.WEST;
        }
        if (y >= z) {
            return normal.y >= 0.0F ? Direction.UP : Direction.DOWN;
        }
        return normal.z >= 0.0F ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Only the normalFace call inside bufferQuad is redirected; quads that were not transformed
     * still get Sodium's own facing.
     */
    @Redirect(
            method = "bufferQuad",
            at = @At(value = "INVOKE", target = "Lnet/caffeinemc/mods/sodium/client/render/model/MutableQuadViewImpl;normalFace()Lnet/caffeinemc/mods/sodium/client/model/quad/properties/ModelQuadFacing;"),
            remap = false
    )
    private ModelQuadFacing blockmotion$keepTransformedQuadVisible(MutableQuadViewImpl quad) {
        // Transformed quads are buffered as unassigned so no facing-based
        // culling hides them.
        return blockmotion$transformedQuad
                ? ModelQuadFacing.UNASSIGNED
                : quad.normalFace();
    }
}
