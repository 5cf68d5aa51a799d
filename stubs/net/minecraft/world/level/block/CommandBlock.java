// Stand-in for Minecraft's command block.
package net.minecraft.world.level.block;

public class CommandBlock extends Block {
    public CommandBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
