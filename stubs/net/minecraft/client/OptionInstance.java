// Stand-in for Minecraft's option widget model (net.minecraft.client.OptionInstance).
package net.minecraft.client;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * One option: caption key, tooltip, label function, allowed values and the current value. set()
 * refuses a value outside the allowed set and runs the change callback only when the value changes.
 */
public final class OptionInstance<T> {
    public static final ValueSet<Boolean> BOOLEAN_VALUES = value -> Optional.ofNullable(value);

    private final String captionKey;
    private final TooltipSupplier<T> tooltip;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(
            String captionKey,
            TooltipSupplier<T> tooltip,
            CaptionBasedToString<T> toString,
            ValueSet<T> values,
            T initialValue,
            Consumer<T> onValueUpdate
    ) {
        this.captionKey = captionKey;
        this.tooltip = tooltip;
        this.toString = toString;
        this.values = values;
        this.onValueUpdate = onValueUpdate;
        this.value = values.validateValue(initialValue).orElseThrow(
                () -> new IllegalArgumentException("Illegal initial value " + initialValue + " for " + captionKey));
    }

    public static OptionInstance<Boolean> createBoolean(
            String captionKey, TooltipSupplier<Boolean> tooltip, boolean initialValue, Consumer<Boolean> onValueUpdate
    ) {
        return new OptionInstance<>(captionKey, tooltip,
                (caption, value) -> Options.genericValueLabel(caption, Component.literal(value ? "ON" : "OFF")),
                BOOLEAN_VALUES, initialValue, onValueUpdate);
    }

    public static <T> TooltipSupplier<T> cachedConstantTooltip(Component tooltip) {
        return value -> tooltip;
    }

    public T get() {
        return value;
    }

    /** A value outside the allowed set is ignored; an unchanged value does not run the callback. */
    public void set(T newValue) {
        Optional<T> valid = values.validateValue(newValue);
        if (valid.isEmpty()) {
            System.err.println("Illegal option value " + newValue + " for " + captionKey);
            return;
        }
        if (!Objects.equals(value, valid.get())) {
            value = valid.get();
            onValueUpdate.accept(value);
        }
    }

    public String getCaptionKey() {
        return captionKey;
    }

    public Component getCaption() {
        return Component.translatable(captionKey);
    }

    /** The text the widget shows for the current value, from the label function. */
    public Component label() {
        return toString.toString(getCaption(), value);
    }

    /** The tooltip for the current value, or null if there is none. */
    public Component getTooltip() {
        return tooltip.apply(value);
    }

    public ValueSet<T> values() {
        return values;
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Component apply(T value);
    }

    @FunctionalInterface
    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    @FunctionalInterface
    public interface ValueSet<T> {
        /** The value if it is allowed, else empty. */
        Optional<T> validateValue(T value);
    }

    /** Whole numbers from min to max, both included. */
    public record IntRange(int minInclusive, int maxInclusive, boolean applyValueImmediately) implements ValueSet<Integer> {
        @Override
        public Optional<Integer> validateValue(Integer value) {
            return value != null && value >= minInclusive && value <= maxInclusive ? Optional.of(value) : Optional.empty();
        }
    }
}
