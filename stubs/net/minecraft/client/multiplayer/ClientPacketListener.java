// Stand-in for Minecraft's client packet listener: applies what the server sends about blocks, and keeps
// the players the server lists as online.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.state.BlockState;

public class ClientPacketListener {
    private final List<PlayerInfo> listedPlayers = new ArrayList<>();

    /** A block update: the client level takes the server's state. */
    public void handleBlockUpdate(BlockPos pos, BlockState state) {
        Minecraft.getInstance().level.setBlock(pos, state, 19);
    }

    /** A sound the server plays at a position. */
    public void handleSoundEvent(double x, double y, double z, Holder<SoundEvent> sound) {
        Minecraft.getInstance().getSoundManager().play(sound.value(), x, y, z);
    }

    /** Another player's block destruction progress: 0 to 9, anything else ends it. */
    public void handleBlockDestruction(int breakerId, BlockPos pos, int progress) {
        Minecraft.getInstance().levelExtractor.destroyBlockProgress(breakerId, pos, progress);
    }

    public Collection<PlayerInfo> getListedOnlinePlayers() {
        return listedPlayers;
    }

    /** A player joined the server's list. */
    public void addPlayer(String name) {
        listedPlayers.add(new PlayerInfo(name));
    }
}
