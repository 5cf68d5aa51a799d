// Stand-in for Minecraft's potion kind.
package net.minecraft.world.item.alchemy;

public record Potion(String name) {
}
