// Stand-in for Minecraft's block tags, with their members.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /**
     * Fixed here to three blocks; Minecraft loads far more from data.
     */
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = TagKey.create("mineable/pickaxe",
        Blocks.STONE, Blocks.REDSTONE_ORE, Blocks.IRON_DOOR);
    public static final TagKey<Block> MINEABLE_WITH_AXE = TagKey.create("mineable/axe",
        Blocks.OAK_PLANKS, Blocks.OAK_DOOR, Blocks.CHEST, Blocks.NOTE_BLOCK);

    private BlockTags() {
    }
}
