// Stand-in for Minecraft's jigsaw block.
package net.minecraft.world.level.block;

public class JigsawBlock extends Block {
    public JigsawBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
