// Stand-in for Minecraft's block registry: the blocks that the mod and its runs use.
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", SoundType.STONE).replaceable().renderShape(RenderShape.INVISIBLE);
    /**
     * Keeps the stub's default destroy speed of 1, unlike the game's 1.5 for stone; of these
     * blocks only the command block sets its own.
     */
    public static final Block STONE = new Block("minecraft:stone", SoundType.STONE);
    /**
     * Uses the grass sound here, whereas the game's dirt uses the gravel sound.
     */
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

    public static final Block IRON_DOOR = new DoorBlock("minecraft:iron_door", SoundType.STONE, BlockSetType.IRON);
    public static final Block IRON_TRAPDOOR = new TrapDoorBlock("minecraft:iron_trapdoor", SoundType.STONE, BlockSetType.IRON);
    public static final Block LEVER = new LeverBlock("minecraft:lever", SoundType.STONE);
    public static final Block COMMAND_BLOCK = new CommandBlock("minecraft:command_block", SoundType.STONE).strength(-1.0F);
    /**
     * Uses the stone sound here, whereas the game's bell uses the anvil sound.
     */
    public static final Block BELL = new BellBlock("minecraft:bell", SoundType.STONE);
    public static final Block REDSTONE_WIRE = new RedStoneWireBlock("minecraft:redstone_wire", SoundType.STONE);
    public static final Block NOTE_BLOCK = new NoteBlock("minecraft:note_block", SoundType.WOOD);
    public static final Block SWEET_BERRY_BUSH = new SweetBerryBushBlock("minecraft:sweet_berry_bush", SoundType.GRASS);
    public static final Block COMPOSTER = new ComposterBlock("minecraft:composter", SoundType.WOOD);
    public static final Block CAULDRON = new AbstractCauldronBlock("minecraft:cauldron", SoundType.STONE);
    public static final Block WATER_CAULDRON = new LayeredCauldronBlock("minecraft:water_cauldron", SoundType.STONE);
    public static final Block LAVA_CAULDRON = new AbstractCauldronBlock("minecraft:lava_cauldron", SoundType.STONE);
    public static final Block POWDER_SNOW_CAULDRON = new LayeredCauldronBlock("minecraft:powder_snow_cauldron", SoundType.STONE);
    /**
     * Uses the wood sound here, whereas the game's cake uses the wool sound.
     */
    public static final Block CAKE = new CakeBlock("minecraft:cake", SoundType.WOOD);
    public static final Block POPPY = new FlowerBlock("minecraft:poppy", SoundType.GRASS);
    public static final Block FLOWER_POT = new FlowerPotBlock("minecraft:flower_pot", SoundType.STONE, AIR);
    public static final Block POTTED_POPPY = new FlowerPotBlock("minecraft:potted_poppy", SoundType.STONE, POPPY);
    public static final Block ENDER_CHEST = new EnderChestBlock("minecraft:ender_chest", SoundType.STONE);
    public static final Block REDSTONE_ORE = new RedStoneOreBlock("minecraft:redstone_ore", SoundType.STONE).requiresCorrectToolForDrops();
    public static final Block OAK_SIGN = new SignBlock("minecraft:oak_sign", SoundType.WOOD);
    public static final Block OAK_FENCE = new FenceBlock("minecraft:oak_fence", SoundType.WOOD);
    public static final Block SHULKER_BOX = new ShulkerBoxBlock("minecraft:shulker_box", SoundType.STONE, null);
    public static final Block RED_SHULKER_BOX = new ShulkerBoxBlock("minecraft:red_shulker_box", SoundType.STONE, DyeColor.RED);
}
