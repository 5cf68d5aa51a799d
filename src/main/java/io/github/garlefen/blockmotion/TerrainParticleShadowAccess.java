/*
 * Declares one hook through which a terrain particle submits its shadow to a node collector, given
 * the camera, model-view matrix and partial tick.
 */
package io.github.garlefen.blockmotion;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.joml.Matrix4fc;

public interface TerrainParticleShadowAccess {
	void blockmotion$submitShadow(SubmitNodeCollector nodeCollector, Camera camera,
			Matrix4fc modelView, float partialTickTime);
}
