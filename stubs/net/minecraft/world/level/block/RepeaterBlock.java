// Stand-in for Minecraft's repeater.
package net.minecraft.world.level.block;

public class RepeaterBlock extends Block {
    public RepeaterBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
