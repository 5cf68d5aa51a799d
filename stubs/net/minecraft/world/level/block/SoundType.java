// Stand-in for Minecraft's block sound set.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

/**
 * Minecraft's sound type also has step, hit and fall sounds, volume and pitch.
 */
public record SoundType(SoundEvent breakSound, SoundEvent placeSound) {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRASS = of("grass");

    private static SoundType of(String name) {
        return new SoundType(new SoundEvent("minecraft:block." + name + ".break"), new SoundEvent("minecraft:block." + name + ".place"));
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
