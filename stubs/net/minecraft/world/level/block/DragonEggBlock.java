// Stand-in for Minecraft's dragon egg.
package net.minecraft.world.level.block;

public class DragonEggBlock extends Block {
    public DragonEggBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
