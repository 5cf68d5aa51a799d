// Stand-in for Minecraft's campfire.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public CampfireBlock(String id, SoundType soundType) {
        // Only lit in this stub, unlike Minecraft's campfire, which also has facing, signal fire
        // and waterlogged.
        super(id, soundType, LIT);
    }
}
