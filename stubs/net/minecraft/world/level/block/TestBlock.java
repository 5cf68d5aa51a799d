// Stand-in for Minecraft's test block.
package net.minecraft.world.level.block;

public class TestBlock extends Block {
    public TestBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
