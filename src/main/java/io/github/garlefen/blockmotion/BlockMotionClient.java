/*
 * Client entry point: loads the saved settings before anything else, then registers
 * BlockMotionAnimations.trackMining for the end of every client tick and submitAnimations for
 * level-render submit collection.
 */
package io.github.garlefen.blockmotion;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;

public final class BlockMotionClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Runs before the two registrations, so the settings are already read from disk when the
        // first tick or render callback fires.
        BlockMotionConfig.load();
        ClientTickEvents.END_CLIENT_TICK.register(BlockMotionAnimations::trackMining);
        LevelRenderEvents.COLLECT_SUBMITS.register(BlockMotionAnimations::submitAnimations);
    }
}
