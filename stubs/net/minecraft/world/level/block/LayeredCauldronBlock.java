// Stand-in for Minecraft's cauldron filled in levels (water, powder snow).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LayeredCauldronBlock extends AbstractCauldronBlock {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 3);

    public LayeredCauldronBlock(String id, SoundType soundType) {
        super(id, soundType, LEVEL);
    }
}
