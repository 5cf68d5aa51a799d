// Stand-in for Minecraft's copper golem statue that weathers.
package net.minecraft.world.level.block;

public class WeatheringCopperGolemStatueBlock extends CopperGolemStatueBlock implements WeatheringCopper {
    private final WeatheringCopper.WeatherState age;

    public WeatheringCopperGolemStatueBlock(String id, SoundType soundType, WeatheringCopper.WeatherState age) {
        super(id, soundType);
        this.age = age;
    }

    @Override
    public WeatheringCopper.WeatherState getAge() {
        return age;
    }
}
