// Stand-in for Minecraft's camera: where the frame is seen from and how it is turned.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    /** Places the camera; yRot and xRot are the look angles in degrees (yRot 0 looks along +Z). */
    public void setup(Vec3 position, float yRot, float xRot) {
        this.position = position;
        // Turned so that a quad's local +Z faces back toward the camera.
        rotation.rotationYXZ((float) Math.PI - yRot * Mth.DEG_TO_RAD, -xRot * Mth.DEG_TO_RAD, 0.0F);
    }

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
