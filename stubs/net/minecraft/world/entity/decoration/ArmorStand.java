// Stand-in for Minecraft's armor stand: a two-block-tall living entity with equipment slots.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class ArmorStand extends LivingEntity {
    public boolean marker;
    public boolean showArms;
    /** One bit per slot ordinal that players may not change. */
    public int disabledSlots;

    public boolean isMarker() {
        return marker;
    }

    public boolean showArms() {
        return showArms;
    }

    /** Feet, legs, chest and head from the bottom up, by the height of the hit above the stand's feet. */
    private EquipmentSlot getClickedSlot(Vec3 hitPos) {
        return hitPos.y < 0.5 ? EquipmentSlot.FEET : hitPos.y < 1.0 ? EquipmentSlot.LEGS
            : hitPos.y < 1.5 ? EquipmentSlot.CHEST : EquipmentSlot.HEAD;
    }

    private boolean isDisabled(EquipmentSlot slot) {
        return (disabledSlots & 1 << slot.ordinal()) != 0;
    }
}
