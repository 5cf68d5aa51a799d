// Stand-in for Minecraft's lectern.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LecternBlock extends Block {
    public static final BooleanProperty HAS_BOOK = BooleanProperty.create("has_book");

    public LecternBlock(String id, SoundType soundType) {
        // Only has_book here; Minecraft's lectern also has facing and powered, and a block entity.
        super(id, soundType, HAS_BOOK);
    }
}
