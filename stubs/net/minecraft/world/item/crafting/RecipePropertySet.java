// Stand-in for Minecraft's recipe property set: the items some recipes take (sent by the server).
package net.minecraft.world.item.crafting;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record RecipePropertySet(Set<Item> items) {
    /** The key of the items a campfire cooks. */
    public static final String CAMPFIRE_INPUT = "campfire_input";
    public static final RecipePropertySet EMPTY = new RecipePropertySet(Set.of());

    public boolean test(ItemStack stack) {
        return items.contains(stack.getItem());
    }
}
