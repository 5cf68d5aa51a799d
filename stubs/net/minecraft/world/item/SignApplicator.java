// Stand-in for Minecraft's item that changes a sign's text (dye, ink, wax).
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.SignText;

public interface SignApplicator {
    boolean canApplyToSign(SignText text, ItemStack stack, Player player);
}
