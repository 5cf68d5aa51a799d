// Stand-in for Minecraft's cave vines body.
package net.minecraft.world.level.block;

public class CaveVinesPlantBlock extends Block implements CaveVines {
    public CaveVinesPlantBlock(String id, SoundType soundType) {
        super(id, soundType, BERRIES);
    }
}
