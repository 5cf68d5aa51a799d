// Stand-in for Minecraft's TNT.
package net.minecraft.world.level.block;

public class TntBlock extends Block {
    public TntBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
