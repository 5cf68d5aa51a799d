// Stand-in for Minecraft's respawn anchor.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class RespawnAnchorBlock extends Block {
    public static final IntegerProperty CHARGE = IntegerProperty.create("charge", 0, 4);

    public RespawnAnchorBlock(String id, SoundType soundType) {
        super(id, soundType, CHARGE);
    }
}
