// Stand-in for Minecraft's flower pot: the plant it holds (air when empty).
package net.minecraft.world.level.block;

public class FlowerPotBlock extends Block {
    private final Block potted;

    public FlowerPotBlock(String id, SoundType soundType, Block potted) {
        super(id, soundType);
        this.potted = potted;
    }

    public Block getPotted() {
        return potted;
    }
}
