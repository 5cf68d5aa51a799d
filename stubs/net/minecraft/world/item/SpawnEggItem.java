// Stand-in for Minecraft's spawn egg.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private final EntityType type;

    public SpawnEggItem(String id, EntityType type) {
        super(id);
        this.type = type;
    }

    public static boolean spawnsEntity(ItemStack stack, EntityType type) {
        // Ignores any entity data on the stack, which in the game can change the type the egg
        // spawns.
        return stack.getItem() instanceof SpawnEggItem egg && egg.type == type;
    }
}
