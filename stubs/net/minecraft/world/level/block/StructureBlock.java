// Stand-in for Minecraft's structure block.
package net.minecraft.world.level.block;

public class StructureBlock extends Block {
    public StructureBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
