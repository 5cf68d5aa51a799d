// Stand-in for Iris's shadow renderer: the shadow pass, seen from the sun straight above the player's
// camera through an orthographic view, with its own culling frustum and node storage.
package net.irisshaders.iris.shadows;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class ShadowRenderer {
    private static Matrix4f MODELVIEW;
    private static Frustum FRUSTUM;
    private final LevelRenderState levelRenderState = new LevelRenderState();
    private final SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage();
    private final List<String> sections = new ArrayList<>();
    private final float halfPlaneLength;

    /** halfPlaneLength: how far the shadow view reaches from the camera on each side, in blocks. */
    public ShadowRenderer(float halfPlaneLength) {
        this.halfPlaneLength = halfPlaneLength;
    }

    /** One shadow pass; what is submitted stays in the node storage until the next pass. */
    public void renderShadows(Camera playerCamera) {
        submitNodeStorage.clear();
        sections.clear();
        Vec3 position = playerCamera.position();
        levelRenderState.cameraRenderState.pos = position;
        // Looking straight down: world up turns to the view's +Z, toward the viewer.
        MODELVIEW = new Matrix4f().rotationX((float) Math.PI / 2.0F);
        FRUSTUM = new Frustum(MODELVIEW, new Matrix4f().setOrtho(-halfPlaneLength, halfPlaneLength, -halfPlaneLength, halfPlaneLength, -256.0F, 256.0F));
        FRUSTUM.prepare(position.x, position.y, position.z);
        sections.add("terrain");
        sections.add("draw entities");
    }

    public SubmitNodeStorage submitNodeStorage() {
        return submitNodeStorage;
    }

    /** The profiler sections of the last pass. */
    public List<String> sections() {
        return sections;
    }
}
