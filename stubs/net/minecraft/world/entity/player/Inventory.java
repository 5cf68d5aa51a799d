// Stand-in for Minecraft's player inventory (net.minecraft.world.entity.player.Inventory): the selected
// hotbar slot.
package net.minecraft.world.entity.player;

public class Inventory {
    private int selected;

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        selected = slot;
    }
}
