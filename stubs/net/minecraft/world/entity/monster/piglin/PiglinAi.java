// Stand-in for Minecraft's piglin behaviour constants.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class PiglinAi {
    public static final Item BARTERING_ITEM = Items.GOLD_INGOT;

    private PiglinAi() {
    }
}
