// Stand-in for Minecraft's comparator.
package net.minecraft.world.level.block;

public class ComparatorBlock extends Block {
    public ComparatorBlock(String id, SoundType soundType) {
        // No state properties in this stub, unlike Minecraft's comparator with facing, mode and
        // powered.
        super(id, soundType);
    }
}
