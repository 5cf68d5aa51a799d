// Stand-in for Minecraft's item registry: the items the mod and its runs use.
package net.minecraft.world.item;

import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;

public final class Items {
    public static final Item AIR = item("air");
    public static final Item STONE = new BlockItem(Blocks.STONE);
    public static final Item CHEST = new BlockItem(Blocks.CHEST);
    public static final Item POPPY = new BlockItem(Blocks.POPPY);
    public static final Item STICK = item("stick");
    public static final Item WHEAT = item("wheat");
    public static final Item WHEAT_SEEDS = item("wheat_seeds");
    public static final Item CARROT = item("carrot");
    public static final Item COD = item("cod");
    public static final Item BEEF = item("beef");
    public static final Item BAMBOO = item("bamboo");
    public static final Item WARPED_FUNGUS = item("warped_fungus");
    public static final Item SPIDER_EYE = item("spider_eye");
    public static final Item CACTUS = item("cactus");
    public static final Item SNOWBALL = item("snowball");
    public static final Item COOKIE = item("cookie");
    public static final Item SLIME_BALL = item("slime_ball");
    public static final Item BONE = item("bone");
    public static final Item BUCKET = item("bucket");
    public static final Item WATER_BUCKET = item("water_bucket");
    public static final Item LAVA_BUCKET = item("lava_bucket");
    public static final Item POWDER_SNOW_BUCKET = item("powder_snow_bucket");
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item POTION = item("potion");
    public static final Item SHEARS = item("shears");
    public static final Item FLINT_AND_STEEL = item("flint_and_steel");
    public static final Item FIRE_CHARGE = item("fire_charge");
    public static final Item GLOWSTONE = item("glowstone");
    public static final Item HONEYCOMB = item("honeycomb");
    public static final Item LEAD = item("lead");
    public static final Item NAME_TAG = item("name_tag");
    /**
     * Carries no food or consumable component here, unlike the game's golden apple.
     */
    public static final Item GOLDEN_APPLE = item("golden_apple");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item BRUSH = item("brush");
    public static final Item BOWL = item("bowl");
    public static final Item GOLDEN_DANDELION = item("golden_dandelion");
    public static final Item CANDLE = item("candle");
    public static final Item SKELETON_SKULL = item("skeleton_skull");
    public static final Item AMETHYST_SHARD = item("amethyst_shard");
    public static final Item BOOK = item("book");
    public static final Item WRITABLE_BOOK = item("writable_book");
    public static final Item WHITE_DYE = new DyeItem("minecraft:white_dye", DyeColor.WHITE);
    public static final Item RED_DYE = new DyeItem("minecraft:red_dye", DyeColor.RED);
    public static final Item VILLAGER_SPAWN_EGG = new SpawnEggItem("minecraft:villager_spawn_egg", EntityType.of(Villager.class));
    public static final Item MUSIC_DISC_CAT = item("music_disc_cat")
        .component(DataComponents.JUKEBOX_PLAYABLE, Identifier.fromNamespaceAndPath("minecraft", "cat"));
    public static final Item LEATHER_CHESTPLATE = item("leather_chestplate")
        .component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST, false, null));
    /**
     * Allows only pigs and striders, whereas the game's saddle takes an entity tag that also holds
     * horses and camels.
     */
    public static final Item SADDLE = item("saddle")
        .component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.SADDLE, true,
            Set.of(EntityType.of(Pig.class), EntityType.of(Strider.class))));
    public static final Item BOW = item("bow").useAnimation(ItemUseAnimation.BOW);
    /**
     * Holds only the mineable rule at iron's speed of 6, whereas the game's tool first denies
     * drops for blocks that need a better tier.
     */
    public static final Item IRON_PICKAXE = item("iron_pickaxe")
        .component(DataComponents.TOOL, new Tool(List.of(new Tool.Rule(BlockTags.MINEABLE_WITH_PICKAXE, 6.0F, true)), 1.0F, true));
    public static final Item IRON_AXE = item("iron_axe")
        .component(DataComponents.TOOL, new Tool(List.of(new Tool.Rule(BlockTags.MINEABLE_WITH_AXE, 6.0F, true)), 1.0F, true));

    static {
        // Registers only these four compost chances, which match the game's values; every other
        // item gets no chance here, unlike the game.
        ComposterBlock.COMPOSTABLES.put(WHEAT_SEEDS, 0.3F);
        ComposterBlock.COMPOSTABLES.put(CARROT, 0.65F);
        ComposterBlock.COMPOSTABLES.put(WHEAT, 0.65F);
        ComposterBlock.COMPOSTABLES.put(POPPY, 0.65F);
    }

    private Items() {
    }

    private static Item item(String name) {
        return new Item("minecraft:" + name);
    }
}
