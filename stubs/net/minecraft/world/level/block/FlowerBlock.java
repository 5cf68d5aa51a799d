// Stand-in for Minecraft's flower.
package net.minecraft.world.level.block;

/**
 * No stew effects in this stub, unlike Minecraft's flower.
 */
public class FlowerBlock extends Block implements SuspiciousEffectHolder {
    public FlowerBlock(String id, SoundType soundType) {
        super(id, soundType);
    }
}
