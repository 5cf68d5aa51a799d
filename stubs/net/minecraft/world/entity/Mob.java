// Stand-in for Minecraft's mob: a living entity that can be leashed and wear body armour.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public class Mob extends LivingEntity implements Leashable {
    private Entity leashHolder;

    @Override
    public Entity getLeashHolder() {
        return leashHolder;
    }

    public void setLeashedTo(Entity holder) {
        leashHolder = holder;
    }

    public boolean isWearingBodyArmor() {
        return hasItemInSlot(EquipmentSlot.BODY);
    }

    public ItemStack getBodyArmorItem() {
        return getItemBySlot(EquipmentSlot.BODY);
    }
}
