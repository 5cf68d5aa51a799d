// Stand-in for Sodium's config API mod entry builder (net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder).
package net.caffeinemc.mods.sodium.api.config.structure;

public interface ModOptionsBuilder {
    ModOptionsBuilder addPage(OptionPageBuilder page);
}
