/*
 * Registers this mod's settings page with Sodium's config API. registerConfigLate builds six
 * option groups (general, placement, mining, transitions, interactive, optional) and adds them in
 * that order to a single page. Each option is bound through a setter and getter pair to
 * BlockMotionConfig, and each one saves through BlockMotionConfig::save. Boolean options are built
 * inline. Integer percentages go through speedOption, amountOption or sizeOption, which differ
 * only in the min and max constants they pass to percentOption. There, one name string yields the
 * option identifier, the label key and the tooltip key together.
 */
package io.github.garlefen.blockmotion.compat.sodium;

import io.github.garlefen.blockmotion.BlockMotionConfig;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Sodium entry point; the registerConfigLate callback is the only member it implements.
 */
public final class BlockMotionSodiumConfig implements ConfigEntryPoint {
   @Override
   public void registerConfigLate(ConfigBuilder builder) {
      // The general group holds the animation speed, the on/off toggle for three-dimensional block
      // particles (on by default) and that feature's size slider.
      OptionGroupBuilder general = builder.createOptionGroup()
         .setName(Component.translatable("options.blockmotion.category.general"))
         .addOption(speedOption(builder, "animation_speed", BlockMotionConfig::setAnimationSpeedPercent, BlockMotionConfig::animationSpeedPercent))
         .addOption(
            builder.createBooleanOption(Identifier.fromNamespaceAndPath("blockmotion", "three_dimensional_block_particles"))
               .setName(Component.translatable("options.blockmotion.three_dimensional_block_particles"))
               .setTooltip(Component.translatable("options.blockmotion.three_dimensional_block_particles.tooltip"))
               .setDefaultValue(true)
               .setStorageHandler(BlockMotionConfig::save)
               .setBinding(BlockMotionConfig::setThreeDimensionalBlockParticles, BlockMotionConfig::threeDimensionalBlockParticles)
         )
         .addOption(
            sizeOption(
               builder,
               "three_dimensional_block_particle_size",
               BlockMotionConfig::setThreeDimensionalBlockParticleSizePercent,
               BlockMotionConfig::threeDimensionalBlockParticleSizePercent
            )
         );
      // The placement group pairs a speed slider with an overshoot slider; the overshoot uses the
      // amount range rather than the speed range.
      OptionGroupBuilder placement = builder.createOptionGroup()
         .setName(Component.translatable("options.blockmotion.category.placement"))
         .addOption(speedOption(builder, "placement_speed", BlockMotionConfig::setPlacementSpeedPercent, BlockMotionConfig::placementSpeedPercent))
         .addOption(
            amountOption(builder, "placement_overshoot", BlockMotionConfig::setPlacementOvershootPercent, BlockMotionConfig::placementOvershootPercent)
         );
      // The mining shake and squash sliders use the amount range, and only the recovery slider
      // uses the speed range.
      OptionGroupBuilder mining = builder.createOptionGroup()
         .setName(Component.translatable("options.blockmotion.category.mining"))
         .addOption(amountOption(builder, "mining_shake", BlockMotionConfig::setMiningShakePercent, BlockMotionConfig::miningShakePercent))
         .addOption(amountOption(builder, "mining_squash", BlockMotionConfig::setMiningSquashPercent, BlockMotionConfig::miningSquashPercent))
         .addOption(
            speedOption(builder, "mining_recovery_speed", BlockMotionConfig::setMiningRecoverySpeedPercent, BlockMotionConfig::miningRecoverySpeedPercent)
         );
      // The breaking and return sliders are both speed sliders.
      OptionGroupBuilder transitions = builder.createOptionGroup()
         .setName(Component.translatable("options.blockmotion.category.transitions"))
         .addOption(speedOption(builder, "breaking_speed", BlockMotionConfig::setBreakingSpeedPercent, BlockMotionConfig::breakingSpeedPercent))
         .addOption(speedOption(builder, "return_speed", BlockMotionConfig::setReturnSpeedPercent, BlockMotionConfig::returnSpeedPercent));
      // Interactive animations default to on, unlike every toggle in the optional group below,
      // which defaults to off.
      OptionGroupBuilder interactive = builder.createOptionGroup()
         .setName(Component.translatable("options.blockmotion.category.interactive"))
         .addOption(
            builder.createBooleanOption(Identifier.fromNamespaceAndPath("blockmotion", "interactive_animations"))
               .setName(Component.translatable("options.blockmotion.interactive_animations"))
               .setTooltip(Component.translatable("options.blockmotion.interactive_animations.tooltip"))
               .setDefaultValue(true)
               .setStorageHandler(BlockMotionConfig::save)
               .setBinding(BlockMotionConfig::setInteractiveAnimations, BlockMotionConfig::interactiveAnimations)
         )
         .addOption(speedOption(builder, "interactive_speed", BlockMotionConfig::setInteractiveSpeedPercent, BlockMotionConfig::interactiveSpeedPercent));
      // Each of the five toggles here (crosshair, tab list, screen transitions, chat, hotbar
      // selection) is followed directly by its own speed slider. The toggle name and the slider
      // name are separate strings, so renaming one does not rename the other.
      OptionGroupBuilder optional = builder.createOptionGroup()
         .setName(Component.translatable("options.blockmotion.category.optional"))
         .addOption(
            builder.createBooleanOption(Identifier.fromNamespaceAndPath("blockmotion", "dynamic_crosshair"))
               .setName(Component.translatable("options.blockmotion.dynamic_crosshair"))
               .setTooltip(Component.translatable("options.blockmotion.dynamic_crosshair.tooltip"))
               .setDefaultValue(false)
               .setStorageHandler(BlockMotionConfig::save)
               .setBinding(BlockMotionConfig::setDynamicCrosshair, BlockMotionConfig::dynamicCrosshair)
         )
         .addOption(
            speedOption(
               builder,
               "dynamic_crosshair_speed",
               BlockMotionConfig::setDynamicCrosshairSpeedPercent,
               BlockMotionConfig::dynamicCrosshairSpeedPercent
            )
         )
         .addOption(
            builder.createBooleanOption(Identifier.fromNamespaceAndPath("blockmotion", "tab_list_animations"))
               .setName(Component.translatable("options.blockmotion.tab_list_animations"))
               .setTooltip(Component.translatable("options.blockmotion.tab_list_animations.tooltip"))
               .setDefaultValue(false)
               .setStorageHandler(BlockMotionConfig::save)
               .setBinding(BlockMotionConfig::setTabListAnimations, BlockMotionConfig::tabListAnimations)
         )
         .addOption(
            speedOption(
               builder,
               "tab_list_animation_speed",
               BlockMotionConfig::setTabListAnimationSpeedPercent,
               BlockMotionConfig::tabListAnimationSpeedPercent
            )
         )
         .addOption(
            builder.createBooleanOption(Identifier.fromNamespaceAndPath("blockmotion", "screen_transitions"))
               .setName(Component.translatable("options.blockmotion.screen_transitions"))
               .setTooltip(Component.translatable("options.blockmotion.screen_transitions.tooltip"))
               .setDefaultValue(false)
               .setStorageHandler(BlockMotionConfig::save)
               .setBinding(BlockMotionConfig::setScreenTransitions, BlockMotionConfig::screenTransitions)
         )
         .addOption(
            speedOption(
               builder,
               "screen_transition_speed",
               BlockMotionConfig::setScreenTransitionSpeedPercent,
               BlockMotionConfig::screenTransitionSpeedPercent
            )
         )
         .addOption(
            builder.createBooleanOption(Identifier.fromNamespaceAndPath("blockmotion", "chat_animations"))
               .setName(Component.translatable("options.blockmotion.chat_animations"))
               .setTooltip(Component.translatable("options.blockmotion.chat_animations.tooltip"))
               .setDefaultValue(false)
               .setStorageHandler(BlockMotionConfig::save)
               .setBinding(BlockMotionConfig::setChatAnimations, BlockMotionConfig::chatAnimations)
         )
         .addOption(speedOption(builder, "chat_animation_speed", BlockMotionConfig::setChatAnimationSpeedPercent, BlockMotionConfig::chatAnimationSpeedPercent))
         .addOption(
            builder.createBooleanOption(Identifier.fromNamespaceAndPath("blockmotion", "hotbar_selection_animation"))
               .setName(Component.translatable("options.blockmotion.hotbar_selection_animation"))
               .setTooltip(Component.translatable("options.blockmotion.hotbar_selection_animation.tooltip"))
               .setDefaultValue(false)
               .setStorageHandler(BlockMotionConfig::save)
               .setBinding(BlockMotionConfig::setHotbarSelectionAnimation, BlockMotionConfig::hotbarSelectionAnimation)
         )
         .addOption(
            speedOption(
               builder,
               "hotbar_selection_speed",
               BlockMotionConfig::setHotbarSelectionSpeedPercent,
               BlockMotionConfig::hotbarSelectionSpeedPercent
            )
         );
      // The order of the addOptionGroup calls decides the order of the sections on the page.
      OptionPageBuilder page = builder.createOptionPage()
         .setName(Component.translatable("options.blockmotion.header"))
         .addOptionGroup(general)
         .addOptionGroup(placement)
         .addOptionGroup(mining)
         .addOptionGroup(transitions)
         .addOptionGroup(interactive)
         .addOptionGroup(optional);
      // The page is attached under this mod's own options entry; until this call, nothing built
      // above is registered.
      builder.registerOwnModOptions().addPage(page);
   }

   /**
    * Speed sliders use the MIN_SPEED_PERCENT to MAX_SPEED_PERCENT range.
    */
   private static IntegerOptionBuilder speedOption(ConfigBuilder builder, String name, Consumer<Integer> setter, Supplier<Integer> getter) {
      return percentOption(builder, name, BlockMotionConfig.MIN_SPEED_PERCENT, BlockMotionConfig.MAX_SPEED_PERCENT, setter, getter);
   }

   /**
    * Amount sliders (overshoot, shake, squash) use the MIN_AMOUNT_PERCENT to MAX_AMOUNT_PERCENT
    * range.
    */
   private static IntegerOptionBuilder amountOption(ConfigBuilder builder, String name, Consumer<Integer> setter, Supplier<Integer> getter) {
      return percentOption(builder, name, BlockMotionConfig.MIN_AMOUNT_PERCENT, BlockMotionConfig.MAX_AMOUNT_PERCENT, setter, getter);
   }

   /**
    * Size sliders use the MIN_SIZE_PERCENT to MAX_SIZE_PERCENT range; only the particle size
    * option uses it.
    */
   private static IntegerOptionBuilder sizeOption(ConfigBuilder builder, String name, Consumer<Integer> setter, Supplier<Integer> getter) {
      return percentOption(builder, name, BlockMotionConfig.MIN_SIZE_PERCENT, BlockMotionConfig.MAX_SIZE_PERCENT, setter, getter);
   }

   /**
    * Every integer option shares the same step, default, display format and storage, so a change
    * here affects all sliders at once. Only the range and the bound config field vary between
    * them.
    */
   private static IntegerOptionBuilder percentOption(ConfigBuilder builder, String name, int min, int max, Consumer<Integer> setter, Supplier<Integer> getter) {
      // The option name is reused for three keys. For "placement_speed", the option id is
      // blockmotion:placement_speed, the label key is options.blockmotion.placement_speed and the
      // tooltip key is options.blockmotion.placement_speed.tooltip.
      String key = "options.blockmotion." + name;
      // The slider moves in steps of 5 between min and max, and every slider starts at the shared
      // DEFAULT_PERCENT. A stored 75 is shown as "75%".
      return builder.createIntegerOption(Identifier.fromNamespaceAndPath("blockmotion", name))
         .setName(Component.translatable(key))
         .setTooltip(Component.translatable(key + ".tooltip"))
         .setRange(min, max, 5)
         .setDefaultValue(BlockMotionConfig.DEFAULT_PERCENT)
         .setValueFormatter(value -> Component.literal(value + "%"))
         .setStorageHandler(BlockMotionConfig::save)
         .setBinding(setter, getter);
   }
}
