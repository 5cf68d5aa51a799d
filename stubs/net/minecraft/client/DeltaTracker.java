// Stand-in for Minecraft's frame time tracker.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
        @Override
        public float getGameTimeDeltaPartialTick(boolean ignoreFreeze) {
            return 1.0f;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return 1.0f;
        }
    };

    float getGameTimeDeltaPartialTick(boolean ignoreFreeze);

    float getGameTimeDeltaTicks();
}
