// Stand-in for Minecraft's client connection (net.minecraft.client.multiplayer.ClientPacketListener): the
// players the server lists as online.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClientPacketListener {
    private final List<PlayerInfo> listedPlayers = new ArrayList<>();

    public Collection<PlayerInfo> getListedOnlinePlayers() {
        return listedPlayers;
    }

    /** A player joined the server's list. */
    public void addPlayer(String name) {
        listedPlayers.add(new PlayerInfo(name));
    }
}
