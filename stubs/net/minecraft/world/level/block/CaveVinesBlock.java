// Stand-in for Minecraft's cave vines tip.
package net.minecraft.world.level.block;

public class CaveVinesBlock extends Block implements CaveVines {
    public CaveVinesBlock(String id, SoundType soundType) {
        super(id, soundType, BERRIES);
    }
}
