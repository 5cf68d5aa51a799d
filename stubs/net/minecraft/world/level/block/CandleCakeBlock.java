// Stand-in for Minecraft's cake with a candle.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CandleCakeBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public CandleCakeBlock(String id, SoundType soundType) {
        super(id, soundType, LIT);
    }
}
