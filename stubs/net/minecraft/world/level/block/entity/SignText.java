// Stand-in for Minecraft's text of one side of a sign.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.item.DyeColor;

public class SignText {
    public DyeColor color = DyeColor.BLACK;
    public boolean glowing;

    public DyeColor getColor() {
        return color;
    }
}
