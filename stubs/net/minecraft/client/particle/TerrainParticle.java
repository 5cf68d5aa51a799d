// Stand-in for Minecraft's terrain particle: a grey-tinted piece of a block's texture, as breaking a
// block throws out.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class TerrainParticle extends SingleQuadParticle {
    public TerrainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, BlockState state) {
        super(level, x, y, z, sprite(state));
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.gravity = 1.0F;
        this.rCol = 0.6F;
        this.gCol = 0.6F;
        this.bCol = 0.6F;
        this.quadSize /= 2.0F;
    }

    private static TextureAtlasSprite sprite(BlockState state) {
        String[] id = state.getBlock().getId().split(":");
        // This stub uses a fixed texture path and corner, while Minecraft takes the model's
        // particle sprite and a random piece of it.
        return new TextureAtlasSprite(Identifier.fromNamespaceAndPath(id[0], "block/" + id[1]), 0.0F, 0.0625F, 0.0F, 0.0625F);
    }

    @Override
    protected Layer getLayer() {
        return Layer.OPAQUE_TERRAIN;
    }
}
