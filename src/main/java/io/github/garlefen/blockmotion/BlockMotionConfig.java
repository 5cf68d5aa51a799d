/*
 * Keeps every client setting in static fields shared by the whole mod: percentages kept inside
 * per-kind ranges, and on/off toggles. load fills them from a properties file in the loader's
 * config directory, uses defaults for a missing file, unreadable keys or bad numbers, and then
 * calls BlockMotionOptions.syncFromConfig. Plain setters change only memory, while the AndSave
 * variants also rewrite the whole file through save. Readers get either the raw percent or a float
 * multiplier equal to percent divided by 100.
 */
package io.github.garlefen.blockmotion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class BlockMotionConfig {
    /**
     * Speed settings stay within 25..400, so their multipliers run from 0.25 to 4.0 and a speed
     * can never reach zero.
     */
    public static final int MIN_SPEED_PERCENT = 25;
    public static final int MAX_SPEED_PERCENT = 400;
    /**
     * Amount settings (overshoot, shake, squash) may go down to 0, which gives a multiplier of
     * 0.0.
     */
    public static final int MIN_AMOUNT_PERCENT = 0;
    public static final int MAX_AMOUNT_PERCENT = 400;
    public static final int MIN_SIZE_PERCENT = 25;
    public static final int MAX_SIZE_PERCENT = 400;
    /**
     * 100 percent is the neutral default and maps to a multiplier of exactly 1.0.
     */
    public static final int DEFAULT_PERCENT = 100;

    /**
     * Resolved once when the class initialises, as blockmotion.properties inside the Fabric config
     * directory; both load and save use this same path.
     */
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("blockmotion.properties");
    /**
     * These initial values match the defaults that load uses, so readers see the same values
     * before load has run as after loading an empty file.
     */
    private static int animationSpeedPercent = DEFAULT_PERCENT;
    private static boolean threeDimensionalBlockParticles = true;
    private static int threeDimensionalBlockParticleSizePercent = DEFAULT_PERCENT;
    private static int placementSpeedPercent = DEFAULT_PERCENT;
    private static int placementOvershootPercent = DEFAULT_PERCENT;
    private static int miningShakePercent = DEFAULT_PERCENT;
    private static int miningSquashPercent = DEFAULT_PERCENT;
    private static int miningRecoverySpeedPercent = DEFAULT_PERCENT;
    private static int breakingSpeedPercent = DEFAULT_PERCENT;
    private static int returnSpeedPercent = DEFAULT_PERCENT;
    private static boolean interactiveAnimations = true;
    private static int interactiveSpeedPercent = DEFAULT_PERCENT;
    /**
     * The hotbar, crosshair, tab-list, screen and chat toggles start off, the same as their
     * "false" defaults in load; only the particle and interactive toggles start on.
     */
    private static boolean hotbarSelectionAnimation = false;
    private static int hotbarSelectionSpeedPercent = DEFAULT_PERCENT;
    private static boolean dynamicCrosshair = false;
    private static int dynamicCrosshairSpeedPercent = DEFAULT_PERCENT;
    private static boolean tabListAnimations = false;
    private static int tabListAnimationSpeedPercent = DEFAULT_PERCENT;
    private static boolean screenTransitions = false;
    private static int screenTransitionSpeedPercent = DEFAULT_PERCENT;
    private static boolean chatAnimations = false;
    private static int chatAnimationSpeedPercent = DEFAULT_PERCENT;

    /**
     * Private and empty, because the class holds only static state and is never instantiated.
     */
    private BlockMotionConfig() {
    }

    public static void load() {
        Properties properties = new Properties();
        // When the file does not exist, the properties stay empty and every setting below takes
        // its default.
        if (Files.isRegularFile(PATH)) {
            try (InputStream input = Files.newInputStream(PATH)) {
                // If reading fails, the IOException is swallowed and loading carries on; any key
                // not read falls back to its default.
                properties.load(input);
            } catch (IOException ignored) {
            }
        }

        // Numbers go through read, which clamps them: "animation_speed_percent=1000" loads as 400,
        // and "animation_speed_percent=fast" loads as 100.
        animationSpeedPercent = read(properties, "animation_speed_percent", DEFAULT_PERCENT, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
        // Boolean.parseBoolean returns true only for "true" in any letter case; "yes", "1" or a
        // typo gives false, even for toggles whose default is true.
        threeDimensionalBlockParticles = Boolean.parseBoolean(properties.getProperty("three_dimensional_block_particles", "true"));
        // Particle size uses its own 25..400 range through read, separate from the speed range.
        threeDimensionalBlockParticleSizePercent = read(properties, "three_dimensional_block_particle_size_percent", DEFAULT_PERCENT, MIN_SIZE_PERCENT, MAX_SIZE_PERCENT);
        placementSpeedPercent = read(properties, "placement_speed_percent", DEFAULT_PERCENT, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
        // Overshoot, shake and squash use the 0..400 amount range, so a stored 0 turns the effect
        // off instead of being raised to 25.
        placementOvershootPercent = read(properties, "placement_overshoot_percent", DEFAULT_PERCENT, MIN_AMOUNT_PERCENT, MAX_AMOUNT_PERCENT);
        miningShakePercent = read(properties, "mining_shake_percent", DEFAULT_PERCENT, MIN_AMOUNT_PERCENT, MAX_AMOUNT_PERCENT);
        miningSquashPercent = read(properties, "mining_squash_percent", DEFAULT_PERCENT, MIN_AMOUNT_PERCENT, MAX_AMOUNT_PERCENT);
        miningRecoverySpeedPercent = read(properties, "mining_recovery_speed_percent", DEFAULT_PERCENT, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
        breakingSpeedPercent = read(properties, "breaking_speed_percent", DEFAULT_PERCENT, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
        returnSpeedPercent = read(properties, "return_speed_percent", DEFAULT_PERCENT, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
        interactiveAnimations = Boolean.parseBoolean(properties.getProperty("interactive_animations", "true"));
        interactiveSpeedPercent = read(properties, "interactive_speed_percent", DEFAULT_PERCENT, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
        hotbarSelectionAnimation = Boolean.parseBoolean(properties.getProperty("hotbar_selection_animation", "false"));
        hotbarSelectionSpeedPercent = read(properties, "hotbar_selection_speed_percent", DEFAULT_PERCENT, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
        dynamicCrosshair = Boolean.parseBoolean(properties.getProperty("dynamic_crosshair", "false"));
        dynamicCrosshairSpeedPercent = read(properties, "dynamic_crosshair_speed_percent", DEFAULT_PERCENT, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
        tabListAnimations = Boolean.parseBoolean(properties.getProperty("tab_list_animations", "false"));
        tabListAnimationSpeedPercent = read(properties, "tab_list_animation_speed_percent", DEFAULT_PERCENT, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
        screenTransitions = Boolean.parseBoolean(properties.getProperty("screen_transitions", "false"));
        screenTransitionSpeedPercent = read(properties, "screen_transition_speed_percent", DEFAULT_PERCENT, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
        // The chat settings default to the screen-transition values when their keys are absent.
        // The screen-transition lines above must therefore run first.
        chatAnimations = Boolean.parseBoolean(properties.getProperty("chat_animations", Boolean.toString(screenTransitions)));
        // Example: with screen_transition_speed_percent=200 and no chat key, chat speed also
        // becomes 200. The same fallback applies when the chat value is malformed, because read
        // returns its fallback on a parse error.
        chatAnimationSpeedPercent = read(properties, "chat_animation_speed_percent", screenTransitionSpeedPercent, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
        // Comes after every field assignment, so the sync sees the values that were just loaded
        // and none of the older ones.
        BlockMotionOptions.syncFromConfig();
    }

    /**
     * An absent key parses the fallback's own text, which gives the fallback clamped. A present
     * key is parsed and clamped to min..max. On a NumberFormatException the fallback is returned
     * unclamped; callers here pass either 100 or an already clamped speed. A number too big for
     * int, such as 99999999999, also throws and gives the fallback, not the maximum.
     */
    private static int read(Properties properties, String key, int fallback, int min, int max) {
        try {
            return clamp(Integer.parseInt(properties.getProperty(key, Integer.toString(fallback))), min, max);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * The getters from here down to chatAnimationSpeedPercent return the stored values unchanged;
     * integer ones are already inside their ranges.
     */
    public static int animationSpeedPercent() {
        return animationSpeedPercent;
    }

    public static boolean threeDimensionalBlockParticles() {
        return threeDimensionalBlockParticles;
    }

    public static int threeDimensionalBlockParticleSizePercent() {
        return threeDimensionalBlockParticleSizePercent;
    }

    public static int placementSpeedPercent() {
        return placementSpeedPercent;
    }

    public static int placementOvershootPercent() {
        return placementOvershootPercent;
    }

    public static int miningShakePercent() {
        return miningShakePercent;
    }

    public static int miningSquashPercent() {
        return miningSquashPercent;
    }

    public static int miningRecoverySpeedPercent() {
        return miningRecoverySpeedPercent;
    }

    public static int breakingSpeedPercent() {
        return breakingSpeedPercent;
    }

    public static int returnSpeedPercent() {
        return returnSpeedPercent;
    }

    public static boolean interactiveAnimations() {
        return interactiveAnimations;
    }

    public static int interactiveSpeedPercent() {
        return interactiveSpeedPercent;
    }

    public static boolean hotbarSelectionAnimation() {
        return hotbarSelectionAnimation;
    }

    public static int hotbarSelectionSpeedPercent() {
        return hotbarSelectionSpeedPercent;
    }

    public static boolean dynamicCrosshair() {
        return dynamicCrosshair;
    }

    public static int dynamicCrosshairSpeedPercent() {
        return dynamicCrosshairSpeedPercent;
    }

    public static boolean tabListAnimations() {
        return tabListAnimations;
    }

    public static int tabListAnimationSpeedPercent() {
        return tabListAnimationSpeedPercent;
    }

    public static boolean screenTransitions() {
        return screenTransitions;
    }

    public static int screenTransitionSpeedPercent() {
        return screenTransitionSpeedPercent;
    }

    public static boolean chatAnimations() {
        return chatAnimations;
    }

    public static int chatAnimationSpeedPercent() {
        return chatAnimationSpeedPercent;
    }

    /**
     * The float getters from here on convert the stored percent with multiplier, so a stored 150
     * reads back as 1.5f.
     */
    public static float animationSpeed() {
        return multiplier(animationSpeedPercent);
    }

    public static float threeDimensionalBlockParticleSize() {
        return multiplier(threeDimensionalBlockParticleSizePercent);
    }

    public static float placementSpeed() {
        return multiplier(placementSpeedPercent);
    }

    public static float placementOvershoot() {
        return multiplier(placementOvershootPercent);
    }

    public static float miningShake() {
        return multiplier(miningShakePercent);
    }

    public static float miningSquash() {
        return multiplier(miningSquashPercent);
    }

    public static float miningRecoverySpeed() {
        return multiplier(miningRecoverySpeedPercent);
    }

    public static float breakingSpeed() {
        return multiplier(breakingSpeedPercent);
    }

    public static float returnSpeed() {
        return multiplier(returnSpeedPercent);
    }

    public static float interactiveSpeed() {
        return multiplier(interactiveSpeedPercent);
    }

    public static float hotbarSelectionSpeed() {
        return multiplier(hotbarSelectionSpeedPercent);
    }

    public static float dynamicCrosshairSpeed() {
        return multiplier(dynamicCrosshairSpeedPercent);
    }

    public static float tabListAnimationSpeed() {
        return multiplier(tabListAnimationSpeedPercent);
    }

    public static float screenTransitionSpeed() {
        return multiplier(screenTransitionSpeedPercent);
    }

    public static float chatAnimationSpeed() {
        return multiplier(chatAnimationSpeedPercent);
    }

    /**
     * The setters from here down to setChatAnimationSpeedPercent change memory only and never
     * touch the file. Each integer setter clamps with the helper for its kind, so
     * setAnimationSpeedPercent(10) stores 25.
     */
    public static void setAnimationSpeedPercent(int value) {
        animationSpeedPercent = clampSpeed(value);
    }

    /**
     * Boolean setters store the value directly, since a toggle has no range.
     */
    public static void setThreeDimensionalBlockParticles(boolean value) {
        threeDimensionalBlockParticles = value;
    }

    public static void setThreeDimensionalBlockParticleSizePercent(int value) {
        threeDimensionalBlockParticleSizePercent = clampSize(value);
    }

    public static void setPlacementSpeedPercent(int value) {
        placementSpeedPercent = clampSpeed(value);
    }

    public static void setPlacementOvershootPercent(int value) {
        placementOvershootPercent = clampAmount(value);
    }

    public static void setMiningShakePercent(int value) {
        miningShakePercent = clampAmount(value);
    }

    public static void setMiningSquashPercent(int value) {
        miningSquashPercent = clampAmount(value);
    }

    public static void setMiningRecoverySpeedPercent(int value) {
        miningRecoverySpeedPercent = clampSpeed(value);
    }

    public static void setBreakingSpeedPercent(int value) {
        breakingSpeedPercent = clampSpeed(value);
    }

    public static void setReturnSpeedPercent(int value) {
        returnSpeedPercent = clampSpeed(value);
    }

    public static void setInteractiveAnimations(boolean value) {
        interactiveAnimations = value;
    }

    public static void setInteractiveSpeedPercent(int value) {
        interactiveSpeedPercent = clampSpeed(value);
    }

    public static void setHotbarSelectionAnimation(boolean value) {
        hotbarSelectionAnimation = value;
    }

    public static void setHotbarSelectionSpeedPercent(int value) {
        hotbarSelectionSpeedPercent = clampSpeed(value);
    }

    public static void setDynamicCrosshair(boolean value) {
        dynamicCrosshair = value;
    }

    public static void setDynamicCrosshairSpeedPercent(int value) {
        dynamicCrosshairSpeedPercent = clampSpeed(value);
    }

    public static void setTabListAnimations(boolean value) {
        tabListAnimations = value;
    }

    public static void setTabListAnimationSpeedPercent(int value) {
        tabListAnimationSpeedPercent = clampSpeed(value);
    }

    public static void setScreenTransitions(boolean value) {
        screenTransitions = value;
    }

    public static void setScreenTransitionSpeedPercent(int value) {
        screenTransitionSpeedPercent = clampSpeed(value);
    }

    public static void setChatAnimations(boolean value) {
        chatAnimations = value;
    }

    public static void setChatAnimationSpeedPercent(int value) {
        chatAnimationSpeedPercent = clampSpeed(value);
    }

    /**
     * Each AndSave variant calls the matching setter and then save, so every call rewrites the
     * whole file once; changing several settings this way writes the file several times.
     */
    public static void setAnimationSpeedPercentAndSave(int value) {
        setAnimationSpeedPercent(value);
        save();
    }

    public static void setThreeDimensionalBlockParticlesAndSave(boolean value) {
        setThreeDimensionalBlockParticles(value);
        save();
    }

    public static void setThreeDimensionalBlockParticleSizePercentAndSave(int value) {
        setThreeDimensionalBlockParticleSizePercent(value);
        save();
    }

    public static void setPlacementSpeedPercentAndSave(int value) {
        setPlacementSpeedPercent(value);
        save();
    }

    public static void setPlacementOvershootPercentAndSave(int value) {
        setPlacementOvershootPercent(value);
        save();
    }

    public static void setMiningShakePercentAndSave(int value) {
        setMiningShakePercent(value);
        save();
    }

    public static void setMiningSquashPercentAndSave(int value) {
        setMiningSquashPercent(value);
        save();
    }

    public static void setMiningRecoverySpeedPercentAndSave(int value) {
        setMiningRecoverySpeedPercent(value);
        save();
    }

    public static void setBreakingSpeedPercentAndSave(int value) {
        setBreakingSpeedPercent(value);
        save();
    }

    public static void setReturnSpeedPercentAndSave(int value) {
        setReturnSpeedPercent(value);
        save();
    }

    public static void setInteractiveAnimationsAndSave(boolean value) {
        setInteractiveAnimations(value);
        save();
    }

    public static void setInteractiveSpeedPercentAndSave(int value) {
        setInteractiveSpeedPercent(value);
        save();
    }

    public static void setHotbarSelectionAnimationAndSave(boolean value) {
        setHotbarSelectionAnimation(value);
        save();
    }

    public static void setHotbarSelectionSpeedPercentAndSave(int value) {
        setHotbarSelectionSpeedPercent(value);
        save();
    }

    public static void setDynamicCrosshairAndSave(boolean value) {
        setDynamicCrosshair(value);
        save();
    }

    public static void setDynamicCrosshairSpeedPercentAndSave(int value) {
        setDynamicCrosshairSpeedPercent(value);
        save();
    }

    public static void setTabListAnimationsAndSave(boolean value) {
        setTabListAnimations(value);
        save();
    }

    public static void setTabListAnimationSpeedPercentAndSave(int value) {
        setTabListAnimationSpeedPercent(value);
        save();
    }

    public static void setScreenTransitionsAndSave(boolean value) {
        setScreenTransitions(value);
        save();
    }

    public static void setScreenTransitionSpeedPercentAndSave(int value) {
        setScreenTransitionSpeedPercent(value);
        save();
    }

    public static void setChatAnimationsAndSave(boolean value) {
        setChatAnimations(value);
        save();
    }

    public static void setChatAnimationSpeedPercentAndSave(int value) {
        setChatAnimationSpeedPercent(value);
        save();
    }

    /**
     * Float division, so integer percents become exact steps: 25 gives 0.25, 100 gives 1.0 and 400
     * gives 4.0.
     */
    private static float multiplier(int percent) {
        return percent / 100.0F;
    }

    /**
     * Used by every speed setter: keeps values within 25..400.
     */
    private static int clampSpeed(int value) {
        return clamp(value, MIN_SPEED_PERCENT, MAX_SPEED_PERCENT);
    }

    /**
     * Used by the overshoot, shake and squash setters: keeps values within 0..400.
     */
    private static int clampAmount(int value) {
        return clamp(value, MIN_AMOUNT_PERCENT, MAX_AMOUNT_PERCENT);
    }

    /**
     * Used only for particle size: keeps values within 25..400.
     */
    private static int clampSize(int value) {
        return clamp(value, MIN_SIZE_PERCENT, MAX_SIZE_PERCENT);
    }

    /**
     * Caps at max first, then raises to min: clamp(-5, 0, 400) gives 0 and clamp(500, 25, 400)
     * gives 400. This relies on min not exceeding max, which holds for every range defined above.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Writes all 22 settings under the same key names that load reads, so saving and then loading
     * gives back the same values. Because the chat keys are always written, once a file has been
     * saved the chat settings no longer follow the screen-transition settings on later loads.
     */
    public static void save() {
        Properties properties = new Properties();
        properties.setProperty("animation_speed_percent", Integer.toString(animationSpeedPercent));
        properties.setProperty("three_dimensional_block_particles", Boolean.toString(threeDimensionalBlockParticles));
        properties.setProperty("three_dimensional_block_particle_size_percent", Integer.toString(threeDimensionalBlockParticleSizePercent));
        properties.setProperty("placement_speed_percent", Integer.toString(placementSpeedPercent));
        properties.setProperty("placement_overshoot_percent", Integer.toString(placementOvershootPercent));
        properties.setProperty("mining_shake_percent", Integer.toString(miningShakePercent));
        properties.setProperty("mining_squash_percent", Integer.toString(miningSquashPercent));
        properties.setProperty("mining_recovery_speed_percent", Integer.toString(miningRecoverySpeedPercent));
        properties.setProperty("breaking_speed_percent", Integer.toString(breakingSpeedPercent));
        properties.setProperty("return_speed_percent", Integer.toString(returnSpeedPercent));
        properties.setProperty("interactive_animations", Boolean.toString(interactiveAnimations));
        properties.setProperty("interactive_speed_percent", Integer.toString(interactiveSpeedPercent));
        properties.setProperty("hotbar_selection_animation", Boolean.toString(hotbarSelectionAnimation));
        properties.setProperty("hotbar_selection_speed_percent", Integer.toString(hotbarSelectionSpeedPercent));
        properties.setProperty("dynamic_crosshair", Boolean.toString(dynamicCrosshair));
        properties.setProperty("dynamic_crosshair_speed_percent", Integer.toString(dynamicCrosshairSpeedPercent));
        properties.setProperty("tab_list_animations", Boolean.toString(tabListAnimations));
        properties.setProperty("tab_list_animation_speed_percent", Integer.toString(tabListAnimationSpeedPercent));
        properties.setProperty("screen_transitions", Boolean.toString(screenTransitions));
        properties.setProperty("screen_transition_speed_percent", Integer.toString(screenTransitionSpeedPercent));
        properties.setProperty("chat_animations", Boolean.toString(chatAnimations));
        properties.setProperty("chat_animation_speed_percent", Integer.toString(chatAnimationSpeedPercent));
        try {
            // Creates the config directory if it is missing, so the first save still works; it
            // does nothing when the directory already exists.
            Files.createDirectories(PATH.getParent());
            // With no open options, Files.newOutputStream creates the file or truncates an
            // existing one, so stale keys never linger.
            try (OutputStream output = Files.newOutputStream(PATH)) {
                // Properties.store writes the given text and a date as comment lines, followed by
                // the entries in no guaranteed order.
                properties.store(output, "BlockMotion client settings");
            }
        } catch (IOException ignored) {
        }
    }
}
