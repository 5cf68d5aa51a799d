// Stand-in for Minecraft's particle: position, velocity, age and a physics step against the level's
// blocks.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected boolean onGround;
    protected boolean removed;
    protected float bbWidth = 0.2F;
    protected float bbHeight = 0.2F;
    protected final RandomSource random = RandomSource.create();
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    /** One game tick: ages the particle, removes it at the end of its life, else falls and moves. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    /** Moves along Y, then X, then Z, each stopped by the blocks in the way. */
    public void move(double dx, double dy, double dz) {
        double movedY = collide(1, dy);
        y += movedY;
        double movedX = collide(0, dx);
        x += movedX;
        double movedZ = collide(2, dz);
        z += movedZ;
        onGround = dy < 0.0 && movedY != dy;
        if (movedX != dx) {
            xd = 0.0;
        }
        if (movedY != dy) {
            yd = 0.0;
        }
        if (movedZ != dz) {
            zd = 0.0;
        }
    }

    /** Shortens a move along one axis (0 x, 1 y, 2 z) at the first block in the way; every non-air block is a full cube. */
    private double collide(int axis, double delta) {
        AABB box = getBoundingBox();
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double from = min[axis];
        double to = max[axis];
        min[axis] += Math.min(delta, 0.0);
        max[axis] += Math.max(delta, 0.0);
        for (int bx = (int) Math.floor(min[0]); bx < Math.ceil(max[0]); bx++) {
            for (int by = (int) Math.floor(min[1]); by < Math.ceil(max[1]); by++) {
                for (int bz = (int) Math.floor(min[2]); bz < Math.ceil(max[2]); bz++) {
                    if (!level.getBlockState(new BlockPos(bx, by, bz)).isAir()) {
                        int cell = axis == 0 ? bx : axis == 1 ? by : bz;
                        delta = delta < 0.0 ? Math.max(delta, Math.min(0.0, cell + 1 - from)) : Math.min(delta, Math.max(0.0, cell - to));
                    }
                }
            }
        }
        return delta;
    }

    public AABB getBoundingBox() {
        return new AABB(x - bbWidth / 2.0, y, z - bbWidth / 2.0, x + bbWidth / 2.0, y + bbHeight, z + bbWidth / 2.0);
    }

    /** Packed block and sky light at the particle, as the level lights it. */
    protected int getLightCoords(float partialTick) {
        int light = level.getLightEngine().getRawBrightness(BlockPos.containing(x, y, z), 0);
        return light << 20 | light << 4;
    }

    public abstract ParticleRenderType getGroup();

    public void setParticleSpeed(double xd, double yd, double zd) {
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public int getLifetime() {
        return lifetime;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void remove() {
        removed = true;
    }
}
