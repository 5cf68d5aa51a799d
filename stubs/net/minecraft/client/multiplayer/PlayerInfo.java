// Stand-in for Minecraft's listed player (net.minecraft.client.multiplayer.PlayerInfo).
package net.minecraft.client.multiplayer;

public record PlayerInfo(String name) {
}
