// Stand-in for Sodium's config API entry point (net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint).
package net.caffeinemc.mods.sodium.api.config;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;

public interface ConfigEntryPoint {
    default void registerConfigEarly(ConfigBuilder builder) {
    }

    default void registerConfigLate(ConfigBuilder builder) {
    }
}
