// Stand-in for Minecraft's note block.
package net.minecraft.world.level.block;

public class NoteBlock extends Block {
    public NoteBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
