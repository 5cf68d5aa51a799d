// Stand-in for Minecraft's 16x16x16 section position.
package net.minecraft.core;

public record SectionPos(int x, int y, int z) {
    public static SectionPos of(BlockPos pos) {
        return new SectionPos(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
    }

    /**
     * Uses BlockPos's bit layout, unlike Minecraft's own section packing.
     */
    public long asLong() {
        return BlockPos.asLong(x, y, z);
    }
}
