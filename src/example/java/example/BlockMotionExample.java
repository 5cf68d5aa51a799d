/*
 * Writes a settings file with one out-of-range value and two missing keys, launches through
 * StandInLauncher, and then reads the settings back and drives both option front ends inside the
 * launched loader. run prints each BlockMotionConfig value, builds the Mod Menu config screen,
 * finds the mining shake slider by caption key, sets it, and reads the saved file. It then
 * registers the Sodium entrypoints into a ConfigBuilderImpl and changes an option there. Last it
 * builds the Mod Menu screen a second time, after that change, and prints the placement overshoot
 * row.
 */
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.terraformersmc.modmenu.api.ModMenuApi;

import io.github.garlefen.blockmotion.BlockMotionConfig;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.client.config.ConfigBuilderImpl;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.StandInLauncher;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

/**
 * The example run: it plays the loader's and the game's part. It writes a settings file, starts the
 * mod through the loader stand-in (mixins applied, client entrypoint called), then plays Mod Menu
 * and Sodium. Run it with the command in the README.
 */
public final class BlockMotionExample {
	public static void main(String[] args) throws Exception {
		Path config = Path.of(System.getProperty("loader.configDir", "run/config"), "blockmotion.properties");
		// The directory is created first so that writeString does not fail when it is missing.
		Files.createDirectories(config.getParent());
		// placement_speed_percent is out of range (clamped to 400); chat_animations is missing, so it
		// falls back to screen_transitions.
		Files.writeString(config, "animation_speed_percent=150\nplacement_speed_percent=1000\nscreen_transitions=true\n");
		System.out.println("== settings file written: " + config);
		System.out.print(Files.readString(config));
		// The file is written before launch so its values are in place when the mod starts and run
		// reads them.
		ClassLoader loader = StandInLauncher.launch();
		Class.forName(BlockMotionExample.class.getName(), true, loader).getMethod("run").invoke(null);
	}

	/** Runs inside the loader stand-in's class loader, where the mod has started. */
	public static void run() throws Exception {
		System.out.println("== settings read at start");
		System.out.println("animation_speed_percent = " + BlockMotionConfig.animationSpeedPercent());
		System.out.println("placement_speed_percent = " + BlockMotionConfig.placementSpeedPercent() + " (1000 clamped)");
		System.out.println("screen_transitions = " + BlockMotionConfig.screenTransitions());
		System.out.println("chat_animations = " + BlockMotionConfig.chatAnimations() + " (missing, follows screen_transitions)");
		System.out.println("mining_shake_percent = " + BlockMotionConfig.miningShakePercent() + " (missing, default)");

		System.out.println("== options screen from the Mod Menu entrypoint");
		// Only the first modmenu entrypoint is used, and get(0) throws if none is registered.
		ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
		Screen screen = modMenu.getModConfigScreenFactory().create(null);
		// The screen is initialised at 854 x 480 before its children are read.
		screen.init(854, 480);
		System.out.println("title: " + screen.getTitle().getString());
		// The first child is taken as the options list; the cast throws if it is anything else.
		OptionsList list = (OptionsList) screen.children().get(0);
		OptionInstance<Integer> slider = null;
		for (OptionsList.Entry entry : list.children()) {
			if (entry instanceof OptionsList.HeaderEntry header) {
				System.out.println("[" + header.header().getString() + "]");
			} else if (entry instanceof OptionsList.OptionEntry row) {
				System.out.println("  " + row.option().label().getString());
				// The slider is matched by caption key rather than by label, so the match does not
				// depend on translated text.
				if (row.option().getCaptionKey().equals("options.blockmotion.mining_shake")) {
					@SuppressWarnings("unchecked")
					OptionInstance<Integer> found = (OptionInstance<Integer>) row.option();
					slider = found;
				}
			}
		}
		System.out.println("== moving the Mining Shake slider to 250");
		// The file is read back right after this set call, with no other save call in between.
		slider.set(250);
		Path config = FabricLoader.getInstance().getConfigDir().resolve("blockmotion.properties");
		// Lines starting with # are dropped and the rest are sorted, so the printed key order does
		// not depend on how the file was written.
		List<String> saved = Files.readAllLines(config).stream().filter(line -> !line.startsWith("#")).sorted().toList();
		System.out.println("saved file:");
		saved.forEach(line -> System.out.println("  " + line));

		System.out.println("== Sodium options page from the sodium:config_api_user entrypoint");
		ConfigBuilderImpl builder = new ConfigBuilderImpl("blockmotion");
		// Each entrypoint runs its early and then its late registration on the one builder, so
		// both phases appear in a single description.
		for (ConfigEntryPoint entry : FabricLoader.getInstance().getEntrypoints("sodium:config_api_user", ConfigEntryPoint.class)) {
			entry.registerConfigEarly(builder);
			entry.registerConfigLate(builder);
		}
		System.out.print(builder.describe());

		System.out.println("== Placement Overshoot set to 220 on the Sodium page, then the options screen opened again");
		((ConfigBuilderImpl.IntegerOption) builder.option(Identifier.fromNamespaceAndPath("blockmotion", "placement_overshoot"))).apply(220);
		// A fresh screen is built so that its rows are made after the Sodium change.
		screen = modMenu.getModConfigScreenFactory().create(null);
		screen.init(854, 480);
		for (OptionsList.Entry entry : ((OptionsList) screen.children().get(0)).children()) {
			if (entry instanceof OptionsList.OptionEntry row && row.option().getCaptionKey().equals("options.blockmotion.placement_overshoot")) {
				System.out.println("  " + row.option().label().getString());
			}
		}
	}
}
