/*
 * Calls Allay's canDuplicate method through a Mixin invoker and returns its boolean result
 * unchanged.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.world.entity.animal.allay.Allay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Allay.class)
public interface AllayAccess {
    @Invoker("canDuplicate")
    boolean blockmotion$canDuplicate();
}
