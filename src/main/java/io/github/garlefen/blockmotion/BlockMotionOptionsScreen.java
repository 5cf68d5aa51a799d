/*
 * Shows the mod's settings as one options sub-screen, grouped under translated headers. The rows
 * are the shared instances from BlockMotionOptions, so edits made here go through their
 * config-saving callbacks. The instances are refreshed from the config before any row is built.
 */
package io.github.garlefen.blockmotion;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public final class BlockMotionOptionsScreen extends OptionsSubScreen {
	/**
	 * The title comes from the header translation key. The previous screen and the game options go
	 * to OptionsSubScreen unchanged.
	 */
	public BlockMotionOptionsScreen(Screen lastScreen, Options options) {
		super(lastScreen, options, Component.translatable("options.blockmotion.header"));
	}

	/**
	 * The sync has to come before the first addBig, because each row is built from its option's
	 * value at the moment it is added. The headers and rows appear in the order of the calls. The
	 * hotbar rows therefore come last, after the chat rows.
	 */
	@Override
	protected void addOptions() {
		// The Sodium page writes the config directly, so the shared instances catch up here.
		BlockMotionOptions.syncFromConfig();
		this.list.addHeader(Component.translatable("options.blockmotion.category.general"));
		this.list.addBig(BlockMotionOptions.animationSpeed());
		this.list.addBig(BlockMotionOptions.threeDimensionalBlockParticles());
		this.list.addBig(BlockMotionOptions.threeDimensionalBlockParticleSize());
		this.list.addHeader(Component.translatable("options.blockmotion.category.placement"));
		this.list.addBig(BlockMotionOptions.placementSpeed());
		this.list.addBig(BlockMotionOptions.placementOvershoot());
		this.list.addHeader(Component.translatable("options.blockmotion.category.mining"));
		this.list.addBig(BlockMotionOptions.miningShake());
		this.list.addBig(BlockMotionOptions.miningSquash());
		this.list.addBig(BlockMotionOptions.miningRecoverySpeed());
		this.list.addHeader(Component.translatable("options.blockmotion.category.transitions"));
		this.list.addBig(BlockMotionOptions.breakingSpeed());
		this.list.addBig(BlockMotionOptions.returnSpeed());
		this.list.addHeader(Component.translatable("options.blockmotion.category.interactive"));
		this.list.addBig(BlockMotionOptions.interactiveAnimations());
		this.list.addBig(BlockMotionOptions.interactiveSpeed());
		this.list.addHeader(Component.translatable("options.blockmotion.category.optional"));
		this.list.addBig(BlockMotionOptions.dynamicCrosshair());
		this.list.addBig(BlockMotionOptions.dynamicCrosshairSpeed());
		this.list.addBig(BlockMotionOptions.tabListAnimations());
		this.list.addBig(BlockMotionOptions.tabListAnimationSpeed());
		this.list.addBig(BlockMotionOptions.screenTransitions());
		this.list.addBig(BlockMotionOptions.screenTransitionSpeed());
		this.list.addBig(BlockMotionOptions.chatAnimations());
		this.list.addBig(BlockMotionOptions.chatAnimationSpeed());
		this.list.addBig(BlockMotionOptions.hotbarSelectionAnimation());
		this.list.addBig(BlockMotionOptions.hotbarSelectionSpeed());
	}
}
