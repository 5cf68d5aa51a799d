// Stand-in for Minecraft's shulker box: its colour (null for the plain one).
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;

public class ShulkerBoxBlock extends Block {
    private final DyeColor color;

    public ShulkerBoxBlock(String id, SoundType soundType, DyeColor color) {
        super(id, soundType);
        this.color = color;
    }

    public DyeColor getColor() {
        return color;
    }
}
