// Stand-in for Minecraft's block registry: the blocks that the mod and its runs use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", SoundType.STONE).replaceable().renderShape(RenderShape.INVISIBLE);
    public static final Block STONE = new Block("minecraft:stone", SoundType.STONE);
    public static final Block DIRT = new Block("minecraft:dirt", SoundType.GRASS);
    public static final Block OAK_PLANKS = new Block("minecraft:oak_planks", SoundType.WOOD);
    public static final Block SHORT_GRASS = new Block("minecraft:short_grass", SoundType.GRASS).replaceable();
    public static final Block OAK_DOOR = new DoorBlock("minecraft:oak_door", SoundType.WOOD);
    public static final Block OAK_TRAPDOOR = new TrapDoorBlock("minecraft:oak_trapdoor", SoundType.WOOD);
    public static final Block OAK_FENCE_GATE = new FenceGateBlock("minecraft:oak_fence_gate", SoundType.WOOD);
    public static final Block STONE_BUTTON = new ButtonBlock("minecraft:stone_button", SoundType.STONE);
    public static final Block STONE_PRESSURE_PLATE = new PressurePlateBlock("minecraft:stone_pressure_plate", SoundType.STONE);
    public static final Block LIGHT_WEIGHTED_PRESSURE_PLATE =
        new WeightedPressurePlateBlock("minecraft:light_weighted_pressure_plate", SoundType.STONE);
    public static final Block RED_BED = new BedBlock("minecraft:red_bed", SoundType.WOOD);
    public static final Block CHEST = new ChestBlock("minecraft:chest", SoundType.WOOD);

    private Blocks() {
    }
}
