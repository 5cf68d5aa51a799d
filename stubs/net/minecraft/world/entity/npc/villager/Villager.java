// Stand-in for Minecraft's villager.
package net.minecraft.world.entity.npc.villager;

public class Villager extends AbstractVillager {
    public boolean sleeping;

    /**
     * Here sleeping is a flag the caller sets; Minecraft reports sleeping from a stored bed
     * position.
     */
    public boolean isSleeping() {
        return sleeping;
    }
}
