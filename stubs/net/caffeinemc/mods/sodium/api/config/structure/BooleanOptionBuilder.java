// Stand-in for Sodium's config API boolean option builder (net.caffeinemc.mods.sodium.api.config.structure.BooleanOptionBuilder).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public interface BooleanOptionBuilder extends OptionBuilder {
    BooleanOptionBuilder setName(Component name);

    BooleanOptionBuilder setTooltip(Component tooltip);

    BooleanOptionBuilder setDefaultValue(boolean value);

    /** Runs after applied values were written through the binding, to save them. */
    BooleanOptionBuilder setStorageHandler(Runnable storageHandler);

    BooleanOptionBuilder setBinding(Consumer<Boolean> setter, Supplier<Boolean> getter);
}
