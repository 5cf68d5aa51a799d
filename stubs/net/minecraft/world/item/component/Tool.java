// Stand-in for Minecraft's tool component: mining speed and drops by block tag.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, boolean canDestroyBlocksInCreative) {
    /** The first rule whose tag holds the block decides. */
    public float getMiningSpeed(BlockState state) {
        for (Rule rule : rules) {
            if (state.is(rule.blocks())) {
                return rule.speed();
            }
        }
        return defaultMiningSpeed;
    }

    public boolean isCorrectForDrops(BlockState state) {
        for (Rule rule : rules) {
            if (state.is(rule.blocks())) {
                return rule.correctForDrops();
            }
        }
        return false;
    }

    public record Rule(TagKey<Block> blocks, float speed, boolean correctForDrops) {
    }
}
