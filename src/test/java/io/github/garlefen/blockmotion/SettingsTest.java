/*
 * Checks that the settings file is read with clamping and defaults, and that save writes every
 * key. It also checks that changes made on the Mod Menu options screen or the Sodium options page
 * reach `BlockMotionConfig` and the file. `withFile` writes the file into Fabric's config
 * directory, loads it and runs the check. It then deletes the file and loads again, so each test
 * starts and ends on defaults. `saved` reads back what the last save wrote.
 */
package io.github.garlefen.blockmotion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.client.config.ConfigBuilderImpl;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Jobs 1-3: the settings file, the options screen and the Sodium options page. */
@ExtendWith(InLoader.class)
class SettingsTest {
	private static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("blockmotion.properties");
	}

	/** Loads the given file contents, runs the check, then goes back to the defaults. */
	private static void withFile(String contents, Runnable check) throws IOException {
		// Creates the config directory if it is missing, so `writeString` does not fail on a fresh
		// run.
		Files.createDirectories(file().getParent());
		Files.writeString(file(), contents);
		try {
			BlockMotionConfig.load();
			check.run();
		} finally {
			// The file is deleted before the reload so that `load` falls back to defaults.
			Files.deleteIfExists(file());
			BlockMotionConfig.load();
		}
	}

	private static Properties saved() {
		Properties properties = new Properties();
		try (InputStream in = Files.newInputStream(file())) {
			properties.load(in);
		} catch (IOException e) {
			// I/O errors are rethrown unchecked so the helper can be called inside `Runnable`
			// checks.
			throw new AssertionError(e);
		}
		return properties;
	}

	@Test
	void loadClampsReadsDefaultsAndSaveWritesEveryKey() throws IOException {
		// 150 is in range, 1000 clamps down to the maximum of 400, -5 clamps up to 0, and 10
		// clamps up to the minimum of 25.
		withFile("animation_speed_percent=150\nplacement_speed_percent=1000\nmining_shake_percent=-5\nreturn_speed_percent=10\n", () -> {
			assertEquals(150, BlockMotionConfig.animationSpeedPercent());
			// The float speed is the percent over 100, so 150 gives 1.5.
			assertEquals(1.5f, BlockMotionConfig.animationSpeed());
			assertEquals(400, BlockMotionConfig.placementSpeedPercent());
			assertEquals(0, BlockMotionConfig.miningShakePercent());
			assertEquals(25, BlockMotionConfig.returnSpeedPercent());
			// Keys absent from the file take their defaults: 100, true and false here.
			assertEquals(100, BlockMotionConfig.miningSquashPercent());
			assertTrue(BlockMotionConfig.threeDimensionalBlockParticles());
			assertFalse(BlockMotionConfig.hotbarSelectionAnimation());
			// The option models follow the loaded values.
			assertEquals(150, BlockMotionOptions.animationSpeed().get());
			BlockMotionConfig.save();
			Properties properties = saved();
			// Save writes all 22 keys, including those the file never had.
			assertEquals(22, properties.size());
			assertEquals("400", properties.getProperty("placement_speed_percent"));
			assertEquals("false", properties.getProperty("dynamic_crosshair"));
		});
	}

	@Test
	void unparsableValuesFallBackUnclamped() throws IOException {
		// "fast" does not parse, and 99999999999 overflows an int, so both fall back to the
		// default 100 instead of being clamped. "yes" is not "true", so it reads as false even
		// though this setting defaults to true.
		withFile("animation_speed_percent=fast\nplacement_speed_percent=99999999999\nthree_dimensional_block_particles=yes\n", () -> {
			assertEquals(100, BlockMotionConfig.animationSpeedPercent());
			assertEquals(100, BlockMotionConfig.placementSpeedPercent());
			assertFalse(BlockMotionConfig.threeDimensionalBlockParticles());
		});
	}

	@Test
	void chatSettingsFollowScreenTransitionsWhenAbsent() throws IOException {
		// With no chat keys, chat copies the screen-transition settings, and 900 clamps to 400 as
		// it does.
		withFile("screen_transitions=true\nscreen_transition_speed_percent=900\n", () -> {
			assertTrue(BlockMotionConfig.chatAnimations());
			assertEquals(400, BlockMotionConfig.chatAnimationSpeedPercent());
		});
		// Chat keys present in the file win over the screen-transition values.
		withFile("screen_transitions=true\nscreen_transition_speed_percent=200\nchat_animations=false\nchat_animation_speed_percent=50\n", () -> {
			assertFalse(BlockMotionConfig.chatAnimations());
			assertEquals(50, BlockMotionConfig.chatAnimationSpeedPercent());
		});
	}

	@Test
	void setterClampsInMemoryOnly() throws IOException {
		withFile("", () -> {
			BlockMotionConfig.setPlacementOvershootPercent(-40);
			assertEquals(0, BlockMotionConfig.placementOvershootPercent());
			BlockMotionConfig.setThreeDimensionalBlockParticleSizePercent(5);
			assertEquals(25, BlockMotionConfig.threeDimensionalBlockParticleSizePercent());
			// Setters clamp the value (-40 to 0, 5 to 25) but leave the empty file untouched.
			assertEquals("", read(file()));
		});
	}

	private static String read(Path path) {
		try {
			return Files.readString(path);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The options screen as Mod Menu's config-screen factory opens it, laid out. */
	private static Screen openedOptionsScreen() {
		// Uses the first Mod Menu entrypoint and opens its screen with a null parent.
		ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
		Screen screen = modMenu.getModConfigScreenFactory().create(null);
		// `init` lays out the widgets, so the options list exists as the screen's first child.
		screen.init(854, 480);
		return screen;
	}

	@Test
	void modMenuOpensTheOptionsScreenAndASliderSaves() throws IOException {
		withFile("", () -> {
			Screen screen = openedOptionsScreen();
			assertEquals("Animation Settings", screen.getTitle().getString());
			List<OptionsList.Entry> rows = ((OptionsList) screen.children().get(0)).children();
			List<String> headers = rows.stream().filter(OptionsList.HeaderEntry.class::isInstance)
				.map(row -> ((OptionsList.HeaderEntry) row).header().getString()).toList();
			assertEquals(List.of("General", "Placing Blocks", "Mining", "Breaking and Returning", "Interactive Blocks", "Optional Animations"), headers);
			// 28 rows are the six headers plus 22 options.
			assertEquals(28, rows.size());
			OptionsList.OptionEntry last = (OptionsList.OptionEntry) rows.get(rows.size() - 1);
			assertEquals("Hotbar Selection Speed: 100%", last.option().label().getString());
			// Every caption and tooltip resolves through the language file.
			for (OptionsList.Entry row : rows) {
				if (row instanceof OptionsList.OptionEntry option) {
					// An untranslated key would show as its own "options." text, so neither
					// caption nor tooltip may start with it.
					assertFalse(option.option().getCaption().getString().startsWith("options."), option.option().getCaptionKey());
					assertFalse(option.option().getTooltip().getString().startsWith("options."), option.option().getCaptionKey());
				}
			}
			@SuppressWarnings("unchecked")
			OptionInstance<Integer> shake = (OptionInstance<Integer>) ((OptionsList.OptionEntry) rows.get(8)).option();
			assertEquals("options.blockmotion.mining_shake", shake.getCaptionKey());
			// Setting the option updates the config and saves the file at once, as the next two
			// asserts read back.
			shake.set(250);
			assertEquals(250, BlockMotionConfig.miningShakePercent());
			assertEquals("250", saved().getProperty("mining_shake_percent"));
			BlockMotionOptions.dynamicCrosshair().set(true);
			assertEquals("true", saved().getProperty("dynamic_crosshair"));
		});
	}

	@Test
	void sodiumPageHasSixGroupsAndAppliedOptionsSave() throws IOException {
		withFile("", () -> {
			ConfigBuilderImpl builder = new ConfigBuilderImpl("blockmotion");
			// The mod's Sodium entrypoint registers its page into a builder made here, without
			// opening Sodium's screen.
			FabricLoader.getInstance().getEntrypoints("sodium:config_api_user", ConfigEntryPoint.class).get(0).registerConfigLate(builder);
			assertEquals(1, builder.pages().size());
			ConfigBuilderImpl.Page page = builder.pages().get(0);
			assertEquals(6, page.groups().size());
			// The page carries the same 22 options as the settings file.
			assertEquals(22, page.groups().stream().mapToInt(group -> group.options().size()).sum());
			var overshoot = (ConfigBuilderImpl.IntegerOption) builder.option(Identifier.fromNamespaceAndPath("blockmotion", "placement_overshoot"));
			assertEquals(0, overshoot.min());
			assertEquals(400, overshoot.max());
			assertEquals(100, overshoot.defaultValue());
			assertEquals("150%", overshoot.format(150).getString());
			// A change on the Sodium page shows on the options screen opened afterwards.
			overshoot.apply(220);
			OptionsList.OptionEntry row = (OptionsList.OptionEntry) ((OptionsList) openedOptionsScreen().children().get(0)).children().get(6);
			assertEquals("Placement Overshoot: 220%", row.option().label().getString());
			var speed = (ConfigBuilderImpl.IntegerOption) builder.option(Identifier.fromNamespaceAndPath("blockmotion", "breaking_speed"));
			// Breaking speed has a minimum of 25, matching the clamp applied when the file is
			// loaded.
			assertEquals(25, speed.min());
			speed.apply(300);
			assertEquals(300, BlockMotionConfig.breakingSpeedPercent());
			assertEquals("300", saved().getProperty("breaking_speed_percent"));
			@SuppressWarnings("unchecked")
			var particles = (ConfigBuilderImpl.Option<Boolean>) builder.option(Identifier.fromNamespaceAndPath("blockmotion", "three_dimensional_block_particles"));
			assertTrue(particles.defaultValue());
			// Applying false turns the cubes off in memory and saves "false" to the file.
			particles.apply(false);
			assertFalse(BlockMotionConfig.threeDimensionalBlockParticles());
			assertEquals("false", saved().getProperty("three_dimensional_block_particles"));
		});
	}
}
