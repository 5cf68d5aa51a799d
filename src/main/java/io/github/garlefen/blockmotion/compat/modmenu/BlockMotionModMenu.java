/*
 * Mod Menu calls the returned factory with its own screen as parent. The factory builds the
 * options screen from that parent and the running client's options.
 */
package io.github.garlefen.blockmotion.compat.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import io.github.garlefen.blockmotion.BlockMotionOptionsScreen;

import net.minecraft.client.Minecraft;

/**
 * Mod Menu's start of the options screen.
 */
public final class BlockMotionModMenu implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> new BlockMotionOptionsScreen(parent, Minecraft.getInstance().options);
	}
}
