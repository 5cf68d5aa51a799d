// Stand-in for Minecraft's wandering trader.
package net.minecraft.world.entity.npc.wanderingtrader;

import net.minecraft.world.entity.npc.villager.AbstractVillager;

public class WanderingTrader extends AbstractVillager {
}
