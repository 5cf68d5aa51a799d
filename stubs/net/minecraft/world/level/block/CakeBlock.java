// Stand-in for Minecraft's cake.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CakeBlock extends Block {
    public static final IntegerProperty BITES = IntegerProperty.create("bites", 0, 6);

    public CakeBlock(String id, SoundType soundType) {
        super(id, soundType, BITES);
    }
}
