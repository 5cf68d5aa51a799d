// Stand-in for Minecraft's fence.
package net.minecraft.world.level.block;

public class FenceBlock extends Block {
    public FenceBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
