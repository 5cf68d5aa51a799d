// Stand-in for Minecraft's render type factory.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entityCutout(Identifier texture, boolean outline) {
        return new RenderType("entity_cutout[" + texture + "]");
    }

    public static RenderType entityTranslucent(Identifier texture, boolean outline) {
        return new RenderType("entity_translucent[" + texture + "]");
    }
}
