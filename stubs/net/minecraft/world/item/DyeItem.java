// Stand-in for Minecraft's dye: its colour is its DYE component; it recolours a sign's text.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.SignText;

public class DyeItem extends Item implements SignApplicator {
    public DyeItem(String id, DyeColor color) {
        super(id);
        component(DataComponents.DYE, color);
    }

    @Override
    public boolean canApplyToSign(SignText text, ItemStack stack, Player player) {
        return text.getColor() != stack.get(DataComponents.DYE);
    }
}
