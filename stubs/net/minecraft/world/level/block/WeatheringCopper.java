// Stand-in for Minecraft's weathering copper: its stage of oxidation.
package net.minecraft.world.level.block;

public interface WeatheringCopper {
    WeatherState getAge();

    enum WeatherState {
        UNAFFECTED, EXPOSED, WEATHERED, OXIDIZED
    }
}
