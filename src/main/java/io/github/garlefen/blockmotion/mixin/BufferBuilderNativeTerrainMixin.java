/*
 * Moves vanilla terrain vertices to their animated positions as BufferBuilder writes them. Each
 * putVec3f write is intercepted; positions are section-relative, so the current
 * NativeTerrainContext's section origin is added to reach world space and removed again
 * afterwards. Contexts that need a whole-quad transform collect four vertices, then rewrite the
 * three already in memory and pass the fourth through the call arguments. Other contexts are moved
 * one vertex at a time.
 */
package io.github.garlefen.blockmotion.mixin;

import com.mojang.blaze3d.vertex.BufferBuilder;

import io.github.garlefen.blockmotion.BlockMotionAnimations;

import org.lwjgl.system.MemoryUtil;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/** Transforms vanilla terrain vertex positions as they are written into the buffer. */
@Mixin(BufferBuilder.class)
abstract class BufferBuilderNativeTerrainMixin {
    @Shadow
    @Final
    private int vertexSize;

    /**
     * Per-builder store for the quad being assembled; the count and context say which slots are
     * valid, and both are reset whenever a vertex skips the quad path.
     */
    @Unique
    private final BlockMotionAnimations.TerrainVertex[] blockmotion$quadVertices =
            new BlockMotionAnimations.TerrainVertex[4];
    @Unique
    private BlockMotionAnimations.NativeTerrainContext blockmotion$quadContext;
    @Unique
    private int blockmotion$quadVertexCount;

    @ModifyArgs(method = {
            "addVertex(FFF)Lcom/mojang/blaze3d/vertex/VertexConsumer;",
            "addVertex(FFFIFFIIFFF)V"
    }, at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/BufferBuilder;putVec3f(JFFF)V"))
    private void blockmotion$transformNativeTerrainVertex(final Args args) {
        final BlockMotionAnimations.NativeTerrainContext context =
                BlockMotionAnimations.vanillaTerrainContext();
        // With no vanilla terrain context the write goes through unchanged and any half-built quad
        // is dropped.
        if (context == null) {
            blockmotion$resetQuad();
            return;
        }
        if (BlockMotionAnimations.consumeVanillaTerrainPretransformedVertex()) {
            blockmotion$resetQuad();
            return;
        }

        // Argument 0 is the write address and 1 to 3 are the section-relative x, y and z; section
        // x 32 plus local 5.25 gives world x 37.25.
        final double worldX = context.sectionX() + ((Float) args.get(1)).floatValue();
        final double worldY = context.sectionY() + ((Float) args.get(2)).floatValue();
        final double worldZ = context.sectionZ() + ((Float) args.get(3)).floatValue();
        if (BlockMotionAnimations.requiresTerrainQuadTransform(context)) {
            blockmotion$transformCompleteQuad(args, context, worldX, worldY, worldZ);
            return;
        }

        // Transform each vertex on its own when the context needs no whole-quad transform.
        blockmotion$resetQuad();
        final BlockMotionAnimations.TerrainVertex transformed =
                BlockMotionAnimations.transformTerrainVertex(context, worldX, worldY, worldZ);
        args.set(1, (float) (transformed.x() - context.sectionX()));
        args.set(2, (float) (transformed.y() - context.sectionY()));
        args.set(3, (float) (transformed.z() - context.sectionZ()));
    }

    @Unique
    private void blockmotion$transformCompleteQuad(final Args args,
            final BlockMotionAnimations.NativeTerrainContext context, final double worldX,
            final double worldY, final double worldZ) {
        // Compared by reference: a different context object restarts the count, so vertices from
        // two contexts never share one quad.
        if (blockmotion$quadContext != context) {
            blockmotion$quadContext = context;
            blockmotion$quadVertexCount = 0;
        }
        blockmotion$quadVertices[blockmotion$quadVertexCount++] =
                new BlockMotionAnimations.TerrainVertex(worldX, worldY, worldZ);
        // The first three vertices are written unchanged for now and corrected once the fourth
        // arrives.
        if (blockmotion$quadVertexCount < 4) {
            return;
        }

        final BlockMotionAnimations.TerrainVertex[] transformed =
                BlockMotionAnimations.transformTerrainQuad(context, blockmotion$quadVertices);
        final long currentAddress = args.get(0);
        // Rewrite the three vertices already in the buffer, then the current one through the arguments.
        for (int index = 0; index < 3; index++) {
            // Relies on the four vertices being written back to back, so vertex index lies (3 -
            // index) strides before the current one; with a 28-byte stride the first is 84 bytes
            // back, and y and z follow x at 4 and 8 bytes.
            final long address = currentAddress - (long) (3 - index) * vertexSize;
            final BlockMotionAnimations.TerrainVertex vertex = transformed[index];
            MemoryUtil.memPutFloat(address, (float) (vertex.x() - context.sectionX()));
            MemoryUtil.memPutFloat(address + 4L, (float) (vertex.y() - context.sectionY()));
            MemoryUtil.memPutFloat(address + 8L, (float) (vertex.z() - context.sectionZ()));
        }
        final BlockMotionAnimations.TerrainVertex current = transformed[3];
        args.set(1, (float) (current.x() - context.sectionX()));
        args.set(2, (float) (current.y() - context.sectionY()));
        args.set(3, (float) (current.z() - context.sectionZ()));
        // Resetting the count lets the next four vertices form a fresh quad under the same
        // context.
        blockmotion$quadVertexCount = 0;
    }

    @Unique
    private void blockmotion$resetQuad() {
        blockmotion$quadContext = null;
        blockmotion$quadVertexCount = 0;
    }
}
