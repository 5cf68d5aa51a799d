// Stand-in for Sodium's config API common option builder type (net.caffeinemc.mods.sodium.api.config.structure.OptionBuilder).
package net.caffeinemc.mods.sodium.api.config.structure;

/** Common type of the boolean and integer option builders, so a group can take either. */
public interface OptionBuilder {
}
