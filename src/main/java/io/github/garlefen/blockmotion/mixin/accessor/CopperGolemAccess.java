/*
 * Reads CopperGolem's nextWeatheringTick long field through a generated Mixin accessor and does
 * not modify it.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.world.entity.animal.golem.CopperGolem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CopperGolem.class)
public interface CopperGolemAccess {
    @Accessor("nextWeatheringTick")
    long blockmotion$getNextWeatheringTick();
}
