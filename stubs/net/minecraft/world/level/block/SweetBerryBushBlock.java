// Stand-in for Minecraft's sweet berry bush.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SweetBerryBushBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 3);

    public SweetBerryBushBlock(String id, SoundType soundType) {
        super(id, soundType, AGE);
    }
}
