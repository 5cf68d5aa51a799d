// Stand-in for Minecraft's daylight detector.
package net.minecraft.world.level.block;

public class DaylightDetectorBlock extends Block {
    public DaylightDetectorBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
