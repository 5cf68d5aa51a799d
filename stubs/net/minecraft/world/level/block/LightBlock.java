// Stand-in for Minecraft's light block.
package net.minecraft.world.level.block;

public class LightBlock extends Block {
    public LightBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
