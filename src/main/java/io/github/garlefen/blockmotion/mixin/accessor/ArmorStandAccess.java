/*
 * Exposes two ArmorStand methods through Mixin invokers, and their types line up: the slot that
 * getClickedSlot returns for a hit position can be passed straight to isDisabled.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ArmorStand.class)
public interface ArmorStandAccess {
    @Invoker("getClickedSlot")
    EquipmentSlot blockmotion$getClickedSlot(Vec3 hitPos);

    @Invoker("isDisabled")
    boolean blockmotion$isDisabled(EquipmentSlot slot);
}
