// Stand-in for Minecraft's copper golem.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.level.block.WeatheringCopper;

public class CopperGolem extends Mob implements Shearable {
    /** The game tick of the next weathering step; -2 once waxed. */
    private long nextWeatheringTick = -1L;
    public WeatheringCopper.WeatherState weatherState = WeatheringCopper.WeatherState.UNAFFECTED;
    public boolean sheared;

    public WeatheringCopper.WeatherState getWeatherState() {
        return weatherState;
    }

    @Override
    public boolean readyForShearing() {
        return isAlive() && !sheared;
    }
}
