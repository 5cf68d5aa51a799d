// Stand-in for Minecraft's equippable component: the slot an item goes to, and for which entity types (null: any).
package net.minecraft.world.item.equipment;

import java.util.Set;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, boolean equipOnInteract, Set<EntityType> allowedEntities) {
    public boolean canBeEquippedBy(EntityType type) {
        return allowedEntities == null || allowedEntities.contains(type);
    }
}
