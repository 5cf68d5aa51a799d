/*
 * Builds the mod's client option entries from BlockMotionConfig, one per setting, and hands out
 * the same static instances to any caller. Integer settings become percentage sliders through
 * speedOption, amountOption or sizeOption, which differ only in the config bounds they pass on to
 * percentOption. Boolean settings become tooltip toggles. Each entry's update callback is a config
 * setter whose name ends in AndSave, so moving a slider or toggle writes back to the config.
 * Starting values are read once when the class loads. syncFromConfig later pulls the config's
 * current values into the same instances, for when the config was changed without going through
 * them.
 */
package io.github.garlefen.blockmotion;

import java.util.function.Consumer;
import java.util.function.IntSupplier;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;

public final class BlockMotionOptions {
	/**
	 * Static initializers run in declaration order when the class is first loaded, so each
	 * option's starting value is whatever the config holds at that moment. Config changes made
	 * afterwards reach these instances only through syncFromConfig.
	 */
	private static final OptionInstance<Integer> ANIMATION_SPEED = speedOption("animation_speed",
			BlockMotionConfig::animationSpeedPercent, BlockMotionConfig::setAnimationSpeedPercentAndSave);
	/**
	 * Toggles receive the config value itself rather than a supplier, so it is read right here
	 * during class initialization. The setter reference is what runs when the toggle is flipped.
	 */
	private static final OptionInstance<Boolean> THREE_DIMENSIONAL_BLOCK_PARTICLES = OptionInstance.createBoolean(
			"options.blockmotion.three_dimensional_block_particles",
			OptionInstance.cachedConstantTooltip(
					Component.translatable("options.blockmotion.three_dimensional_block_particles.tooltip")),
			BlockMotionConfig.threeDimensionalBlockParticles(),
			BlockMotionConfig::setThreeDimensionalBlockParticlesAndSave);
	/**
	 * Uses the size bounds, not the speed bounds, so this slider's range is set by
	 * MIN_SIZE_PERCENT and MAX_SIZE_PERCENT.
	 */
	private static final OptionInstance<Integer> THREE_DIMENSIONAL_BLOCK_PARTICLE_SIZE = sizeOption(
			"three_dimensional_block_particle_size", BlockMotionConfig::threeDimensionalBlockParticleSizePercent,
			BlockMotionConfig::setThreeDimensionalBlockParticleSizePercentAndSave);
	private static final OptionInstance<Integer> PLACEMENT_SPEED = speedOption("placement_speed",
			BlockMotionConfig::placementSpeedPercent, BlockMotionConfig::setPlacementSpeedPercentAndSave);
	/**
	 * Overshoot, shake and squash are amount sliders, bounded by the config's amount limits rather
	 * than its speed limits.
	 */
	private static final OptionInstance<Integer> PLACEMENT_OVERSHOOT = amountOption("placement_overshoot",
			BlockMotionConfig::placementOvershootPercent, BlockMotionConfig::setPlacementOvershootPercentAndSave);
	private static final OptionInstance<Integer> MINING_SHAKE = amountOption("mining_shake",
			BlockMotionConfig::miningShakePercent, BlockMotionConfig::setMiningShakePercentAndSave);
	private static final OptionInstance<Integer> MINING_SQUASH = amountOption("mining_squash",
			BlockMotionConfig::miningSquashPercent, BlockMotionConfig::setMiningSquashPercentAndSave);
	private static final OptionInstance<Integer> MINING_RECOVERY_SPEED = speedOption("mining_recovery_speed",
			BlockMotionConfig::miningRecoverySpeedPercent, BlockMotionConfig::setMiningRecoverySpeedPercentAndSave);
	private static final OptionInstance<Integer> BREAKING_SPEED = speedOption("breaking_speed",
			BlockMotionConfig::breakingSpeedPercent, BlockMotionConfig::setBreakingSpeedPercentAndSave);
	private static final OptionInstance<Integer> RETURN_SPEED = speedOption("return_speed",
			BlockMotionConfig::returnSpeedPercent, BlockMotionConfig::setReturnSpeedPercentAndSave);
	private static final OptionInstance<Boolean> INTERACTIVE_ANIMATIONS = OptionInstance.createBoolean(
			"options.blockmotion.interactive_animations",
			OptionInstance.cachedConstantTooltip(
					Component.translatable("options.blockmotion.interactive_animations.tooltip")),
			BlockMotionConfig.interactiveAnimations(), BlockMotionConfig::setInteractiveAnimationsAndSave);
	private static final OptionInstance<Integer> INTERACTIVE_SPEED = speedOption("interactive_speed",
			BlockMotionConfig::interactiveSpeedPercent, BlockMotionConfig::setInteractiveSpeedPercentAndSave);
	private static final OptionInstance<Boolean> HOTBAR_SELECTION_ANIMATION = OptionInstance.createBoolean(
			"options.blockmotion.hotbar_selection_animation",
			OptionInstance
					.cachedConstantTooltip(Component.translatable("options.blockmotion.hotbar_selection_animation.tooltip")),
			BlockMotionConfig.hotbarSelectionAnimation(), BlockMotionConfig::setHotbarSelectionAnimationAndSave);
	private static final OptionInstance<Integer> HOTBAR_SELECTION_SPEED = speedOption("hotbar_selection_speed",
			BlockMotionConfig::hotbarSelectionSpeedPercent, BlockMotionConfig::setHotbarSelectionSpeedPercentAndSave);
	private static final OptionInstance<Boolean> DYNAMIC_CROSSHAIR = OptionInstance.createBoolean(
			"options.blockmotion.dynamic_crosshair",
			OptionInstance.cachedConstantTooltip(Component.translatable("options.blockmotion.dynamic_crosshair.tooltip")),
			BlockMotionConfig.dynamicCrosshair(), BlockMotionConfig::setDynamicCrosshairAndSave);
	private static final OptionInstance<Integer> DYNAMIC_CROSSHAIR_SPEED = speedOption("dynamic_crosshair_speed",
			BlockMotionConfig::dynamicCrosshairSpeedPercent, BlockMotionConfig::setDynamicCrosshairSpeedPercentAndSave);
	private static final OptionInstance<Boolean> TAB_LIST_ANIMATIONS = OptionInstance.createBoolean(
			"options.blockmotion.tab_list_animations",
			OptionInstance
					.cachedConstantTooltip(Component.translatable("options.blockmotion.tab_list_animations.tooltip")),
			BlockMotionConfig.tabListAnimations(), BlockMotionConfig::setTabListAnimationsAndSave);
	private static final OptionInstance<Integer> TAB_LIST_ANIMATION_SPEED = speedOption("tab_list_animation_speed",
			BlockMotionConfig::tabListAnimationSpeedPercent, BlockMotionConfig::setTabListAnimationSpeedPercentAndSave);
	private static final OptionInstance<Boolean> SCREEN_TRANSITIONS = OptionInstance.createBoolean(
			"options.blockmotion.screen_transitions",
			OptionInstance
					.cachedConstantTooltip(Component.translatable("options.blockmotion.screen_transitions.tooltip")),
			BlockMotionConfig.screenTransitions(), BlockMotionConfig::setScreenTransitionsAndSave);
	private static final OptionInstance<Integer> SCREEN_TRANSITION_SPEED = speedOption("screen_transition_speed",
			BlockMotionConfig::screenTransitionSpeedPercent, BlockMotionConfig::setScreenTransitionSpeedPercentAndSave);
	private static final OptionInstance<Boolean> CHAT_ANIMATIONS = OptionInstance.createBoolean(
			"options.blockmotion.chat_animations",
			OptionInstance.cachedConstantTooltip(Component.translatable("options.blockmotion.chat_animations.tooltip")),
			BlockMotionConfig.chatAnimations(), BlockMotionConfig::setChatAnimationsAndSave);
	private static final OptionInstance<Integer> CHAT_ANIMATION_SPEED = speedOption("chat_animation_speed",
			BlockMotionConfig::chatAnimationSpeedPercent, BlockMotionConfig::setChatAnimationSpeedPercentAndSave);

	private BlockMotionOptions() {}

	/**
	 * Every speed slider shares the same bounds, so changing MIN_SPEED_PERCENT or
	 * MAX_SPEED_PERCENT moves all of them together.
	 */
	private static OptionInstance<Integer> speedOption(String key, IntSupplier initial, Consumer<Integer> setter) {
		return percentOption(key, BlockMotionConfig.MIN_SPEED_PERCENT, BlockMotionConfig.MAX_SPEED_PERCENT, initial, setter);
	}

	/**
	 * Amount sliders cover strengths such as overshoot, shake and squash, all bounded by the
	 * config's amount limits.
	 */
	private static OptionInstance<Integer> amountOption(String key, IntSupplier initial, Consumer<Integer> setter) {
		return percentOption(key, BlockMotionConfig.MIN_AMOUNT_PERCENT, BlockMotionConfig.MAX_AMOUNT_PERCENT, initial, setter);
	}

	/**
	 * Size sliders are bounded by the config's size limits and are used here only for the particle
	 * size option.
	 */
	private static OptionInstance<Integer> sizeOption(String key, IntSupplier initial, Consumer<Integer> setter) {
		return percentOption(key, BlockMotionConfig.MIN_SIZE_PERCENT, BlockMotionConfig.MAX_SIZE_PERCENT, initial, setter);
	}

	/**
	 * Turns a short key into a full integer slider. The key yields both the label and tooltip
	 * translation keys, the value is shown with a percent sign, and the range comes from the
	 * caller. The supplier is read exactly once, so the slider starts at the config's current
	 * value, and every later change is passed to the setter.
	 */
	private static OptionInstance<Integer> percentOption(
			String key, int min, int max, IntSupplier initial, Consumer<Integer> setter
	) {
		// For example, "placement_speed" becomes "options.blockmotion.placement_speed", and the
		// tooltip key becomes "options.blockmotion.placement_speed.tooltip".
		String translationKey = "options.blockmotion." + key;
		return new OptionInstance<>(
				translationKey,
				OptionInstance.cachedConstantTooltip(Component.translatable(translationKey + ".tooltip")),
				(caption, value) -> Options.genericValueLabel(caption, Component.literal(value + "%")),
				new OptionInstance.IntRange(min, max, true),
				initial.getAsInt(),
				value -> setter.accept(value));
	}

	/**
	 * Each accessor returns the same static instance on every call, so every screen that shows an
	 * option works on one shared value.
	 */
	public static OptionInstance<Integer> animationSpeed() {
		return ANIMATION_SPEED;
	}

	public static OptionInstance<Boolean> threeDimensionalBlockParticles() {
		return THREE_DIMENSIONAL_BLOCK_PARTICLES;
	}

	public static OptionInstance<Integer> threeDimensionalBlockParticleSize() {
		return THREE_DIMENSIONAL_BLOCK_PARTICLE_SIZE;
	}

	public static OptionInstance<Integer> placementSpeed() {
		return PLACEMENT_SPEED;
	}

	public static OptionInstance<Integer> placementOvershoot() {
		return PLACEMENT_OVERSHOOT;
	}

	public static OptionInstance<Integer> miningShake() {
		return MINING_SHAKE;
	}

	public static OptionInstance<Integer> miningSquash() {
		return MINING_SQUASH;
	}

	public static OptionInstance<Integer> miningRecoverySpeed() {
		return MINING_RECOVERY_SPEED;
	}

	public static OptionInstance<Integer> breakingSpeed() {
		return BREAKING_SPEED;
	}

	public static OptionInstance<Integer> returnSpeed() {
		return RETURN_SPEED;
	}

	public static OptionInstance<Boolean> interactiveAnimations() {
		return INTERACTIVE_ANIMATIONS;
	}

	public static OptionInstance<Integer> interactiveSpeed() {
		return INTERACTIVE_SPEED;
	}

	public static OptionInstance<Boolean> hotbarSelectionAnimation() {
		return HOTBAR_SELECTION_ANIMATION;
	}

	public static OptionInstance<Integer> hotbarSelectionSpeed() {
		return HOTBAR_SELECTION_SPEED;
	}

	public static OptionInstance<Boolean> dynamicCrosshair() {
		return DYNAMIC_CROSSHAIR;
	}

	public static OptionInstance<Integer> dynamicCrosshairSpeed() {
		return DYNAMIC_CROSSHAIR_SPEED;
	}

	public static OptionInstance<Boolean> tabListAnimations() {
		return TAB_LIST_ANIMATIONS;
	}

	public static OptionInstance<Integer> tabListAnimationSpeed() {
		return TAB_LIST_ANIMATION_SPEED;
	}

	public static OptionInstance<Boolean> screenTransitions() {
		return SCREEN_TRANSITIONS;
	}

	public static OptionInstance<Integer> screenTransitionSpeed() {
		return SCREEN_TRANSITION_SPEED;
	}

	public static OptionInstance<Boolean> chatAnimations() {
		return CHAT_ANIMATIONS;
	}

	public static OptionInstance<Integer> chatAnimationSpeed() {
		return CHAT_ANIMATION_SPEED;
	}

	/**
	 * Package-private and run by the options screen before it builds its widgets. It copies each
	 * current config value into the matching option, so the screen does not show the values
	 * captured at class load. Toggles are compared inline, and integer sliders go through sync.
	 */
	static void syncFromConfig() {
		sync(ANIMATION_SPEED, BlockMotionConfig.animationSpeedPercent());
		// The toggle is set only when it disagrees with the config, the same guard that sync
		// applies to the integer options.
		if (THREE_DIMENSIONAL_BLOCK_PARTICLES.get() != BlockMotionConfig.threeDimensionalBlockParticles()) {
			THREE_DIMENSIONAL_BLOCK_PARTICLES.set(BlockMotionConfig.threeDimensionalBlockParticles());
		}
		sync(THREE_DIMENSIONAL_BLOCK_PARTICLE_SIZE, BlockMotionConfig.threeDimensionalBlockParticleSizePercent());
		sync(PLACEMENT_SPEED, BlockMotionConfig.placementSpeedPercent());
		sync(PLACEMENT_OVERSHOOT, BlockMotionConfig.placementOvershootPercent());
		sync(MINING_SHAKE, BlockMotionConfig.miningShakePercent());
		sync(MINING_SQUASH, BlockMotionConfig.miningSquashPercent());
		sync(MINING_RECOVERY_SPEED, BlockMotionConfig.miningRecoverySpeedPercent());
		sync(BREAKING_SPEED, BlockMotionConfig.breakingSpeedPercent());
		sync(RETURN_SPEED, BlockMotionConfig.returnSpeedPercent());
		if (INTERACTIVE_ANIMATIONS.get() != BlockMotionConfig.interactiveAnimations()) {
			INTERACTIVE_ANIMATIONS.set(BlockMotionConfig.interactiveAnimations());
		}
		sync(INTERACTIVE_SPEED, BlockMotionConfig.interactiveSpeedPercent());
		if (HOTBAR_SELECTION_ANIMATION.get() != BlockMotionConfig.hotbarSelectionAnimation()) {
			HOTBAR_SELECTION_ANIMATION.set(BlockMotionConfig.hotbarSelectionAnimation());
		}
		sync(HOTBAR_SELECTION_SPEED, BlockMotionConfig.hotbarSelectionSpeedPercent());
		if (DYNAMIC_CROSSHAIR.get() != BlockMotionConfig.dynamicCrosshair()) {
			DYNAMIC_CROSSHAIR.set(BlockMotionConfig.dynamicCrosshair());
		}
		sync(DYNAMIC_CROSSHAIR_SPEED, BlockMotionConfig.dynamicCrosshairSpeedPercent());
		if (TAB_LIST_ANIMATIONS.get() != BlockMotionConfig.tabListAnimations()) {
			TAB_LIST_ANIMATIONS.set(BlockMotionConfig.tabListAnimations());
		}
		sync(TAB_LIST_ANIMATION_SPEED, BlockMotionConfig.tabListAnimationSpeedPercent());
		if (SCREEN_TRANSITIONS.get() != BlockMotionConfig.screenTransitions()) {
			SCREEN_TRANSITIONS.set(BlockMotionConfig.screenTransitions());
		}
		sync(SCREEN_TRANSITION_SPEED, BlockMotionConfig.screenTransitionSpeedPercent());
		if (CHAT_ANIMATIONS.get() != BlockMotionConfig.chatAnimations()) {
			CHAT_ANIMATIONS.set(BlockMotionConfig.chatAnimations());
		}
		sync(CHAT_ANIMATION_SPEED, BlockMotionConfig.chatAnimationSpeedPercent());
	}

	/**
	 * get() returns an Integer, and comparing it with an int unboxes it, so the check compares
	 * numbers rather than object identity. set is skipped when the values already match, so an
	 * unchanged option does not pass its value on to the saving setter again.
	 */
	private static void sync(OptionInstance<Integer> option, int value) {
		if (option.get() != value) {
			option.set(value);
		}
	}
}
