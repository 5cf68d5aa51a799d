// Stand-in for Minecraft's sound manager: records the sounds played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;

public class SoundManager {
    public final List<String> played = new ArrayList<>();

    public void play(SoundEvent sound, double x, double y, double z) {
        played.add(sound.location() + " at (" + x + ", " + y + ", " + z + ")");
    }
}
