// Stand-in for Minecraft's villager base: a player may be trading with it.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractVillager extends AgeableMob {
    public Player tradingPlayer;

    public boolean isTrading() {
        return tradingPlayer != null;
    }
}
