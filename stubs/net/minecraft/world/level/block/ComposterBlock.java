// Stand-in for Minecraft's composter: its fill level and the items it takes, with their chance to raise it.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class ComposterBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 8);
    public static final Map<Item, Float> COMPOSTABLES = new HashMap<>();

    public ComposterBlock(String id, SoundType soundType) {
        super(id, soundType, LEVEL);
    }
}
