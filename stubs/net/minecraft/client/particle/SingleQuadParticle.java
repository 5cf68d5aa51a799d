// Stand-in for Minecraft's single-quad particle: a textured square that faces the camera.
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Keeps the game's size rule and sprite coordinates, but extract turns every quad by the camera's
 * rotation alone, without the particle roll the game's version adds.
 */
public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected TextureAtlasSprite sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    /** Adds one quad at the particle, turned to face the camera, with its half-size quadSize. */
    public void extract(QuadParticleRenderState renderState, Camera camera, float partialTickTime) {
        Vec3 camPos = camera.position();
        Quaternionf rotation = camera.rotation();
        renderState.add(getLayer(),
            (float) (Mth.lerp(partialTickTime, xo, x) - camPos.x),
            (float) (Mth.lerp(partialTickTime, yo, y) - camPos.y),
            (float) (Mth.lerp(partialTickTime, zo, z) - camPos.z),
            rotation.x, rotation.y, rotation.z, rotation.w, getQuadSize(partialTickTime),
            getU0(), getU1(), getV0(), getV1(), ARGB.colorFromFloat(alpha, rCol, gCol, bCol), getLightCoords(partialTickTime));
    }

    public float getQuadSize(float partialTickTime) {
        return quadSize;
    }

    protected float getU0() {
        return sprite.getU0();
    }

    protected float getU1() {
        return sprite.getU1();
    }

    protected float getV0() {
        return sprite.getV0();
    }

    protected float getV1() {
        return sprite.getV1();
    }

    protected abstract Layer getLayer();

    @Override
    public ParticleRenderType getGroup() {
        return ParticleRenderType.SINGLE_QUADS;
    }

    /** How a quad particle is drawn: its name, and whether it is blended. */
    public record Layer(String name, boolean translucent) {
        public static final Layer OPAQUE_TERRAIN = new Layer("opaque_terrain", false);
    }
}
