// Stand-in for Sodium's config API integer option builder (net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder).
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public interface IntegerOptionBuilder extends OptionBuilder {
    IntegerOptionBuilder setName(Component name);

    IntegerOptionBuilder setTooltip(Component tooltip);

    /** Slider from min to max (both included) in steps of step. */
    IntegerOptionBuilder setRange(int min, int max, int step);

    IntegerOptionBuilder setDefaultValue(int value);

    IntegerOptionBuilder setValueFormatter(IntFunction<Component> formatter);

    /** Runs after applied values were written through the binding, to save them. */
    IntegerOptionBuilder setStorageHandler(Runnable storageHandler);

    IntegerOptionBuilder setBinding(Consumer<Integer> setter, Supplier<Integer> getter);
}
