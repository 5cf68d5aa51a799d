// Stand-in for Minecraft's redstone ore.
package net.minecraft.world.level.block;

public class RedStoneOreBlock extends Block {
    public RedStoneOreBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
