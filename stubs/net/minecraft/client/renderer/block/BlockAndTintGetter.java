// Stand-in for Minecraft's block access of the block renderers: blocks plus the per-face shade.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.CardinalLighting;

public interface BlockAndTintGetter extends BlockGetter {
    CardinalLighting cardinalLighting();
}
