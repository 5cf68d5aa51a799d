// Stand-in for Minecraft's pumpkin.
package net.minecraft.world.level.block;

public class PumpkinBlock extends Block {
    public PumpkinBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
