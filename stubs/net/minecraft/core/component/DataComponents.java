// Stand-in for Minecraft's item data component types.
package net.minecraft.core.component;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.AttackRange;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public final class DataComponents {
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("damage");
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    public static final DataComponentType<Tool> TOOL = new DataComponentType<>("tool");
    public static final DataComponentType<AttackRange> ATTACK_RANGE = new DataComponentType<>("attack_range");
    public static final DataComponentType<Equippable> EQUIPPABLE = new DataComponentType<>("equippable");
    public static final DataComponentType<DyeColor> DYE = new DataComponentType<>("dye");
    /**
     * A plain packed colour here; Minecraft's component holds a DyedItemColor.
     */
    public static final DataComponentType<Integer> DYED_COLOR = new DataComponentType<>("dyed_color");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = new DataComponentType<>("potion_contents");
    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS = new DataComponentType<>("banner_patterns");
    /** The song a jukebox plays from this item. */
    public static final DataComponentType<Identifier> JUKEBOX_PLAYABLE = new DataComponentType<>("jukebox_playable");
    /** The blocks this item may be placed on in adventure mode. */
    public static final DataComponentType<Set<Block>> CAN_PLACE_ON = new DataComponentType<>("can_place_on");

    private DataComponents() {
    }
}
