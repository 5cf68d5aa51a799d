/*
 * Splits each quad bound for the wrapped consumer into a grid of small cells, then shrinks and
 * moves each cell by the ash pose's progress, front cells first, and drops cells that have fully
 * detached. Vertices are built in pending and committed into quad. Every fourth one sends the quad
 * through emitQuad, transformAndEmit and emit to the delegate. A hash of the pose seed, a cell's
 * texture center, the running quad index and the cell's grid position gives each fragment the same
 * random offsets every frame, as long as quads arrive in the same order. finish must follow the
 * last vertex.
 */
package io.github.garlefen.blockmotion;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;

/**
 * Dissolves entity geometry into many ash fragments. Each incoming quad is split into small cells that
 * shrink and drift away as the pose progress passes their threshold, front cells first.
 */
public final class AshDissolveVertexConsumer implements VertexConsumer {
    private static final float TARGET_FRAGMENT_SIZE = 0.115F;
    private static final int MAX_DIVISIONS = 7;
    /**
     * Progress span from a cell's threshold to its disappearance.
     */
    private static final float DETACH_TRAVEL = 0.34F;

    private final VertexConsumer delegate;
    private final EntityLifecycleAnimations.AshPose pose;
    /**
     * Committed vertices of the quad being built; finishPending empties it when it reaches four.
     */
    private final List<Vertex> quad = new ArrayList<>(4);
    /**
     * Vertex receiving attributes. While it is null, as before the first addVertex or after
     * setNormal commits it, attribute setters are ignored.
     */
    private Vertex pending;
    /**
     * Count of full quads, mixed into cell hashes so cells at the same texture spot in different
     * quads differ.
     */
    private long quadIndex;

    public AshDissolveVertexConsumer(VertexConsumer delegate, EntityLifecycleAnimations.AshPose pose) {
        this.delegate = delegate;
        this.pose = pose;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        finishPending();
        pending = new Vertex(x, y, z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        if (pending != null) {
            pending.color = ARGB.color(alpha, red, green, blue);
        }
        return this;
    }

    @Override
    public VertexConsumer setColor(int color) {
        if (pending != null) {
            pending.color = color;
        }
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        if (pending != null) {
            pending.u = u;
            pending.v = v;
        }
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        if (pending != null) {
            pending.overlayU = u;
            pending.overlayV = v;
        }
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        if (pending != null) {
            pending.lightU = u;
            pending.lightV = v;
        }
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        if (pending != null) {
            pending.normalX = x;
            pending.normalY = y;
            pending.normalZ = z;
        }
        // The normal commits the vertex at once; addVertex also commits the previous one, so
        // callers that skip setNormal are still grouped into quads.
        finishPending();
        return this;
    }

    @Override
    public VertexConsumer setLineWidth(float width) {
        if (pending != null) {
            pending.lineWidth = width;
        }
        return this;
    }

    /**
     * Flushes the pending vertex and forwards a trailing group of fewer than four vertices
     * unsplit; without this call they never reach the delegate.
     */
    public void finish() {
        finishPending();
        if (!quad.isEmpty()) {
            for (Vertex vertex : quad) {
                emit(vertex);
            }
            quad.clear();
        }
    }

    private void finishPending() {
        if (pending == null) {
            return;
        }
        quad.add(pending);
        pending = null;
        if (quad.size() == 4) {
            emitQuad(quad.get(0), quad.get(1), quad.get(2), quad.get(3));
            quad.clear();
            quadIndex++;
        }
    }

    private void emitQuad(Vertex a, Vertex b, Vertex c, Vertex d) {
        // a-b is the column edge and a-d the row edge; an edge of 0.3 gives ceil(0.3 / 0.115) = 3
        // cells, and one of 1.0 gives 9, capped at 7.
        int columns = divisions(distance(a, b));
        int rows = divisions(distance(a, d));
        for (int row = 0; row < rows; row++) {
            float v0 = row / (float) rows;
            float v1 = (row + 1) / (float) rows;
            for (int column = 0; column < columns; column++) {
                float u0 = column / (float) columns;
                float u1 = (column + 1) / (float) columns;
                Vertex p00 = bilerp(a, b, c, d, u0, v0);
                Vertex p10 = bilerp(a, b, c, d, u1, v0);
                Vertex p11 = bilerp(a, b, c, d, u1, v1);
                Vertex p01 = bilerp(a, b, c, d, u0, v1);
                transformAndEmit(p00, p10, p11, p01, column, row);
            }
        }
    }

    private void transformAndEmit(Vertex a, Vertex b, Vertex c, Vertex d, int column, int row) {
        float centerX = (a.x + b.x + c.x + d.x) * 0.25F;
        float centerY = (a.y + b.y + c.y + d.y) * 0.25F;
        float centerZ = (a.z + b.z + c.z + d.z) * 0.25F;
        // Positions arrive already moved by the camera and the entity's pose, so the cell is hashed by
        // its texture center, quantized to 1/4096, which stays the same every frame.
        float centerU = (a.u + b.u + c.u + d.u) * 0.25F;
        float centerV = (a.v + b.v + c.v + d.v) * 0.25F;
        long textureHash = Math.round(centerU * 4096.0F) * 3_935_559_000_370_003_845L
                ^ Math.round(centerV * 4096.0F) * -2_643_881_736_870_682_267L;
        // Combining the pose seed with texture position, quad and cell gives each fragment a stable random
        // value across frames.
        long hash = mix(pose.seed() ^ textureHash
                ^ quadIndex * -7_046_029_254_386_353_131L
                ^ column * -3_335_678_366_873_096_957L
                ^ row * -7_723_592_293_110_705_685L);
        float random = unit(hash);
        // Horizontal signed distance of the cell center from the entity center along its facing
        // direction.
        float projection = (centerX - pose.centerX()) * pose.frontX()
                + (centerZ - pose.centerZ()) * pose.frontZ();
        // Spreads that distance over the full depth, from 0 at the back to 1 at the front; with
        // halfDepth 0.3, a cell 0.15 in front gives 0.5 + 0.15 / 0.6 = 0.75.
        float frontness = Mth.clamp(0.5F + projection / (pose.halfDepth() * 2.0F), 0.0F, 1.0F);
        float edgeNoise = (random - 0.5F) * 0.05F;
        // Front cells start near 0.10 and back cells near 0.56, with up to ±0.025 of noise;
        // frontness 0.75 gives 0.10 + 0.25 × 0.46 = 0.215 before noise.
        float threshold = Mth.clamp(0.10F + (1.0F - frontness) * 0.46F + edgeNoise, 0.06F, 0.59F);
        // Threshold 0.215 at progress 0.385 gives (0.385 − 0.215) / 0.34 = 0.5. The latest
        // threshold, 0.59, reaches 1 at progress 0.93, and a fully detached cell emits nothing.
        float detached = Mth.clamp((pose.progress() - threshold) / DETACH_TRAVEL, 0.0F, 1.0F);
        if (detached >= 0.999F) {
            return;
        }

        // Detaching cells shrink along a smoothstep toward 12 percent of their size; detached 0.5
        // gives (1 − 0.5) × 0.88 + 0.12 = 0.56.
        float shrink = detached <= 0.0F ? 1.0F : (1.0F - smoothstep(detached)) * 0.88F + 0.12F;
        // Squared so drift starts slow: a half-detached cell moves a quarter of its full distance.
        float travel = detached * detached;
        // Further mixes of the cell hash give independent values for the direction, a horizontal
        // reach of 0.025 to 0.13 and a rise of 0.055 to 0.245.
        float angle = unit(mix(hash + 7_146_057_691_288_625_177L)) * 6.2831855F;
        float horizontal = 0.025F + unit(mix(hash + -4_126_379_630_918_253_789L)) * 0.105F;
        float driftX = Mth.cos(angle) * horizontal * travel;
        float driftZ = Mth.sin(angle) * horizontal * travel;
        float driftY = (0.055F + unit(mix(hash + -2_643_881_736_870_682_267L)) * 0.19F) * travel;

        // All four corners share the same center, scale and drift, so the cell keeps its shape and
        // moves as one piece.
        emitAshVertex(a, centerX, centerY, centerZ, shrink, driftX, driftY, driftZ);
        emitAshVertex(b, centerX, centerY, centerZ, shrink, driftX, driftY, driftZ);
        emitAshVertex(c, centerX, centerY, centerZ, shrink, driftX, driftY, driftZ);
        emitAshVertex(d, centerX, centerY, centerZ, shrink, driftX, driftY, driftZ);
    }

    private void emitAshVertex(Vertex source, float centerX, float centerY, float centerZ, float scale,
            float driftX, float driftY, float driftZ) {
        Vertex output = source.copy();
        output.x = centerX + (source.x - centerX) * scale + driftX;
        output.y = centerY + (source.y - centerY) * scale + driftY;
        output.z = centerZ + (source.z - centerZ) * scale + driftZ;
        emit(output);
    }

    /**
     * Forwards every attribute, so fields the caller never set reach the delegate with the Vertex
     * defaults.
     */
    private void emit(Vertex vertex) {
        delegate.addVertex(vertex.x, vertex.y, vertex.z).setColor(vertex.color).setUv(vertex.u, vertex.v)
                .setUv1(vertex.overlayU, vertex.overlayV).setUv2(vertex.lightU, vertex.lightV)
                .setNormal(vertex.normalX, vertex.normalY, vertex.normalZ).setLineWidth(vertex.lineWidth);
    }

    /**
     * Takes the ceiling of length / TARGET_FRAGMENT_SIZE and keeps it within 1 to MAX_DIVISIONS,
     * so a zero-length edge still yields one cell.
     */
    private static int divisions(float length) {
        return Mth.clamp((int) Math.ceil(length / TARGET_FRAGMENT_SIZE), 1, MAX_DIVISIONS);
    }

    private static float distance(Vertex a, Vertex b) {
        float x = a.x - b.x;
        float y = a.y - b.y;
        float z = a.z - b.z;
        return Mth.sqrt(x * x + y * y + z * z);
    }

    /**
     * u blends a→b and d→c, then v blends between those two points; (0, 0) gives a and (1, 1)
     * gives c.
     */
    private static Vertex bilerp(Vertex a, Vertex b, Vertex c, Vertex d, float u, float v) {
        Vertex top = lerp(a, b, u);
        Vertex bottom = lerp(d, c, u);
        return lerp(top, bottom, v);
    }

    /**
     * Color is blended per channel and rounded back to 0–255; the integer overlay and light
     * coordinates are rounded too.
     */
    private static Vertex lerp(Vertex a, Vertex b, float delta) {
        Vertex result = new Vertex(Mth.lerp(delta, a.x, b.x), Mth.lerp(delta, a.y, b.y),
                Mth.lerp(delta, a.z, b.z));
        result.color = ARGB.color(
                Math.round(Mth.lerp(delta, ARGB.alpha(a.color), ARGB.alpha(b.color))),
                Math.round(Mth.lerp(delta, ARGB.red(a.color), ARGB.red(b.color))),
                Math.round(Mth.lerp(delta, ARGB.green(a.color), ARGB.green(b.color))),
                Math.round(Mth.lerp(delta, ARGB.blue(a.color), ARGB.blue(b.color))));
        result.u = Mth.lerp(delta, a.u, b.u);
        result.v = Mth.lerp(delta, a.v, b.v);
        result.overlayU = Math.round(Mth.lerp(delta, a.overlayU, b.overlayU));
        result.overlayV = Math.round(Mth.lerp(delta, a.overlayV, b.overlayV));
        result.lightU = Math.round(Mth.lerp(delta, a.lightU, b.lightU));
        result.lightV = Math.round(Mth.lerp(delta, a.lightV, b.lightV));
        result.normalX = Mth.lerp(delta, a.normalX, b.normalX);
        result.normalY = Mth.lerp(delta, a.normalY, b.normalY);
        result.normalZ = Mth.lerp(delta, a.normalZ, b.normalZ);
        result.lineWidth = Mth.lerp(delta, a.lineWidth, b.lineWidth);
        return result;
    }

    private static float smoothstep(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * Top 24 bits scaled by 2^-24, giving a float in [0, 1).
     */
    private static float unit(long value) {
        return (float) ((value >>> 40) * (1.0 / (1L << 24)));
    }

    /**
     * Xor-shifts and multiplies so that nearby inputs, such as adjacent column numbers, give
     * unrelated outputs.
     */
    private static long mix(long value) {
        value ^= value >>> 30;
        value *= -4_658_895_280_553_007_687L;
        value ^= value >>> 27;
        value *= -7_723_592_293_110_705_685L;
        return value ^ value >>> 31;
    }

    /**
     * Defaults of opaque white, an upward normal and line width 1 apply when the caller never sets
     * those attributes.
     */
    private static final class Vertex {
        private float x;
        private float y;
        private float z;
        private int color = 0xFFFF_FFFF;
        private float u;
        private float v;
        private int overlayU;
        private int overlayV;
        private int lightU;
        private int lightV;
        private float normalX;
        private float normalY = 1.0F;
        private float normalZ;
        private float lineWidth = 1.0F;

        private Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        private Vertex copy() {
            Vertex copy = new Vertex(x, y, z);
            copy.color = color;
            copy.u = u;
            copy.v = v;
            copy.overlayU = overlayU;
            copy.overlayV = overlayV;
            copy.lightU = lightU;
            copy.lightV = lightV;
            copy.normalX = normalX;
            copy.normalY = normalY;
            copy.normalZ = normalZ;
            copy.lineWidth = lineWidth;
            return copy;
        }
    }
}
