// Stand-in for Minecraft's candle.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CandleBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public CandleBlock(String id, SoundType soundType) {
        // Only lit in this stub; Minecraft's candle also has candles (1 to 4) and waterlogged.
        super(id, soundType, LIT);
    }
}
