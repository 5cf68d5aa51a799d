/*
 * Calls Ocelot's isTrusting method through a Mixin invoker, so its boolean can be queried from
 * outside the class.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.world.entity.animal.feline.Ocelot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Ocelot.class)
public interface OcelotAccess {
    @Invoker("isTrusting")
    boolean blockmotion$isTrusting();
}
