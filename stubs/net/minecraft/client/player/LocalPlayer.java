// Stand-in for Minecraft's player of this client.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public boolean handsBusy;

    public boolean isHandsBusy() {
        return handsBusy;
    }

    /**
     * Minecraft passes in the game's connection instead.
     */
    public final ClientPacketListener connection = new ClientPacketListener();
}
