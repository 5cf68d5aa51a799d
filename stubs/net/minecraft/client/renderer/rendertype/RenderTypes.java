// Stand-in for Minecraft's render type factory.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType SOLID_MOVING_BLOCK = new RenderType("solid_moving_block");
    private static final RenderType TRANSLUCENT_MOVING_BLOCK = new RenderType("translucent_moving_block");

    private RenderTypes() {
    }

    /**
     * Makes a new instance on each call, unlike Minecraft, which caches one per texture and
     * outline flag.
     */
    public static RenderType entityCutout(Identifier texture, boolean outline) {
        return new RenderType("entity_cutout[" + texture + "]");
    }

    public static RenderType entityTranslucent(Identifier texture, boolean outline) {
        return new RenderType("entity_translucent[" + texture + "]");
    }

    public static RenderType movingBlock(ChunkSectionLayer layer) {
        return layer == ChunkSectionLayer.TRANSLUCENT ? TRANSLUCENT_MOVING_BLOCK : SOLID_MOVING_BLOCK;
    }

    public static RenderType translucentMovingBlock() {
        return TRANSLUCENT_MOVING_BLOCK;
    }
}
