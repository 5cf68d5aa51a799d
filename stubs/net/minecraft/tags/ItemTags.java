// Stand-in for Minecraft's item tags, with their members.
package net.minecraft.tags;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Each tag is fixed here to the listed items; Minecraft loads tags from data, so lectern_books
 * there also takes written books, candles every coloured candle, axes every kind of axe and
 * note_block_top_instruments the other heads.
 */
public final class ItemTags {
    public static final TagKey<Item> NOTE_BLOCK_TOP_INSTRUMENTS = TagKey.create("note_block_top_instruments", Items.SKELETON_SKULL);
    public static final TagKey<Item> CANDLES = TagKey.create("candles", Items.CANDLE);
    public static final TagKey<Item> AXES = TagKey.create("axes", Items.IRON_AXE);
    public static final TagKey<Item> LECTERN_BOOKS = TagKey.create("lectern_books", Items.WRITABLE_BOOK);
    public static final TagKey<Item> BOOKSHELF_BOOKS = TagKey.create("bookshelf_books", Items.BOOK, Items.WRITABLE_BOOK);
    public static final TagKey<Item> FISHES = TagKey.create("fishes", Items.COD);
    public static final TagKey<Item> CREEPER_IGNITERS = TagKey.create("creeper_igniters", Items.FLINT_AND_STEEL, Items.FIRE_CHARGE);
    public static final TagKey<Item> WOLF_COLLAR_DYES = TagKey.create("wolf_collar_dyes", Items.WHITE_DYE, Items.RED_DYE);
    public static final TagKey<Item> CAULDRON_CAN_REMOVE_DYE = TagKey.create("cauldron_can_remove_dye", Items.LEATHER_CHESTPLATE);
    public static final TagKey<Item> DUPLICATES_ALLAYS = TagKey.create("duplicates_allays", Items.AMETHYST_SHARD);
    public static final TagKey<Item> FROG_FOOD = TagKey.create("frog_food", Items.SLIME_BALL);
    public static final TagKey<Item> PARROT_FOOD = TagKey.create("parrot_food", Items.WHEAT_SEEDS);
    public static final TagKey<Item> PARROT_POISONOUS_FOOD = TagKey.create("parrot_poisonous_food", Items.COOKIE);
    public static final TagKey<Item> COW_FOOD = TagKey.create("cow_food", Items.WHEAT);
    public static final TagKey<Item> SHEEP_FOOD = TagKey.create("sheep_food", Items.WHEAT);
    public static final TagKey<Item> GOAT_FOOD = TagKey.create("goat_food", Items.WHEAT);
    public static final TagKey<Item> PIG_FOOD = TagKey.create("pig_food", Items.CARROT);
    public static final TagKey<Item> HORSE_FOOD = TagKey.create("horse_food", Items.WHEAT, Items.GOLDEN_APPLE);
    public static final TagKey<Item> CAMEL_FOOD = TagKey.create("camel_food", Items.CACTUS);
    public static final TagKey<Item> CAT_FOOD = TagKey.create("cat_food", Items.COD);
    public static final TagKey<Item> OCELOT_FOOD = TagKey.create("ocelot_food", Items.COD);
    public static final TagKey<Item> WOLF_FOOD = TagKey.create("wolf_food", Items.BEEF);
    public static final TagKey<Item> PANDA_FOOD = TagKey.create("panda_food", Items.BAMBOO);
    public static final TagKey<Item> STRIDER_FOOD = TagKey.create("strider_food", Items.WARPED_FUNGUS);
    public static final TagKey<Item> ARMADILLO_FOOD = TagKey.create("armadillo_food", Items.SPIDER_EYE);
    public static final TagKey<Item> NAUTILUS_FOOD = TagKey.create("nautilus_food", Items.COD);
    public static final TagKey<Item> HAPPY_GHAST_FOOD = TagKey.create("happy_ghast_food", Items.SNOWBALL);
    public static final TagKey<Item> SULFUR_CUBE_FOOD = TagKey.create("sulfur_cube_food");
    public static final TagKey<Item> SULFUR_CUBE_SWALLOWABLE = TagKey.create("sulfur_cube_swallowable");

    private ItemTags() {
    }
}
