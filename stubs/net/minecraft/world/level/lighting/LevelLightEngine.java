// Stand-in for Minecraft's light engine: full light everywhere.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;

public class LevelLightEngine {
    public int getRawBrightness(BlockPos pos, int skyDarken) {
        return 15;
    }
}
