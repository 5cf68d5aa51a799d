// Stand-in for Minecraft's level renderer: remembers which terrain sections must be rebuilt.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.SectionPos;

public class LevelRenderer {
    private final Set<SectionPos> dirtySections = new LinkedHashSet<>();

    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        for (int x = minX >> 4; x <= maxX >> 4; x++) {
            for (int y = minY >> 4; y <= maxY >> 4; y++) {
                for (int z = minZ >> 4; z <= maxZ >> 4; z++) {
                    dirtySections.add(new SectionPos(x, y, z));
                }
            }
        }
    }

    public Set<SectionPos> dirtySections() {
        return dirtySections;
    }
}
