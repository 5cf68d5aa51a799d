// Stand-in for Minecraft's test instance block.
package net.minecraft.world.level.block;

public class TestInstanceBlock extends Block {
    public TestInstanceBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
