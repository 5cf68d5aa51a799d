// Stand-in for Minecraft's built-in registries: every block made joins the block registry.
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final List<Block> BLOCK = new ArrayList<>();

    private BuiltInRegistries() {
    }
}
