// Stand-in for Sodium's config API builder (net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder).
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.resources.Identifier;

public interface ConfigBuilder {
    OptionGroupBuilder createOptionGroup();

    BooleanOptionBuilder createBooleanOption(Identifier id);

    IntegerOptionBuilder createIntegerOption(Identifier id);

    OptionPageBuilder createOptionPage();

    /** The options entry of the mod whose entry point is running. */
    ModOptionsBuilder registerOwnModOptions();
}
