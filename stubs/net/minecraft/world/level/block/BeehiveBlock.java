// Stand-in for Minecraft's beehive.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BeehiveBlock extends Block {
    public static final IntegerProperty HONEY_LEVEL = IntegerProperty.create("honey_level", 0, 5);

    public BeehiveBlock(String id, SoundType soundType) {
        // Has no facing property, unlike the game's beehive.
        super(id, soundType, HONEY_LEVEL);
    }
}
