// Stand-in for Minecraft's cauldron base (the empty cauldron is one too).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class AbstractCauldronBlock extends Block {
    public AbstractCauldronBlock(String id, SoundType soundType, Property<?>... properties) {
        super(id, soundType, properties);
    }
}
