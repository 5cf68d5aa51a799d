// Stand-in for Minecraft's banner pattern layers component.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;

public record BannerPatternLayers(List<Layer> layers) {
    public static final BannerPatternLayers EMPTY = new BannerPatternLayers(List.of());

    /**
     * The pattern is an Identifier here, not Minecraft's Holder.
     */
    public record Layer(Identifier pattern, DyeColor color) {
    }
}
