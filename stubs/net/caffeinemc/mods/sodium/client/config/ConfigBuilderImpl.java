// Stand-in for Sodium's implementation of its config API builder: records what an entry point builds.
package net.caffeinemc.mods.sodium.client.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.structure.BooleanOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * One builder per mod. The pages given to registerOwnModOptions().addPage are kept in order with
 * their groups and options; describe() prints them, and Option.apply changes a value the way the
 * settings screen does (binding setter, then storage handler).
 */
public final class ConfigBuilderImpl implements ConfigBuilder {
    private final String modId;
    private final List<Page> pages = new ArrayList<>();

    public ConfigBuilderImpl(String modId) {
        this.modId = modId;
    }

    @Override
    public OptionGroupBuilder createOptionGroup() {
        return new Group();
    }

    @Override
    public BooleanOptionBuilder createBooleanOption(Identifier id) {
        return new BooleanOption(id);
    }

    @Override
    public IntegerOptionBuilder createIntegerOption(Identifier id) {
        return new IntegerOption(id);
    }

    @Override
    public OptionPageBuilder createOptionPage() {
        return new Page();
    }

    @Override
    public ModOptionsBuilder registerOwnModOptions() {
        return new ModOptionsBuilder() {
            @Override
            public ModOptionsBuilder addPage(OptionPageBuilder page) {
                Page built = (Page) page;
                built.check();
                pages.add(built);
                return this;
            }
        };
    }

    public String modId() {
        return modId;
    }

    /** The pages registered for this mod, in order. */
    public List<Page> pages() {
        return Collections.unmodifiableList(pages);
    }

    /** The registered option with this id, or null. */
    public Option<?> option(Identifier id) {
        for (Page page : pages) {
            for (Group group : page.groups) {
                for (Option<?> option : group.options) {
                    if (option.id.equals(id)) {
                        return option;
                    }
                }
            }
        }
        return null;
    }

    /** The registered pages as text: one line per page, group and option, tooltips indented. */
    public String describe() {
        StringBuilder out = new StringBuilder("Mod ").append(modId).append('\n');
        for (Page page : pages) {
            out.append("  Page: ").append(page.name.getString()).append('\n');
            for (Group group : page.groups) {
                out.append("    Group: ").append(group.name == null ? "(unnamed)" : group.name.getString()).append('\n');
                for (Option<?> option : group.options) {
                    out.append("      ").append(option.describe()).append('\n');
                    out.append("        Tooltip: ").append(option.tooltip.getString()).append('\n');
                }
            }
        }
        return out.toString();
    }

    public static final class Page implements OptionPageBuilder {
        private Component name;
        private final List<Group> groups = new ArrayList<>();

        @Override
        public OptionPageBuilder setName(Component name) {
            this.name = name;
            return this;
        }

        @Override
        public OptionPageBuilder addOptionGroup(OptionGroupBuilder group) {
            groups.add((Group) group);
            return this;
        }

        public Component name() {
            return name;
        }

        public List<Group> groups() {
            return Collections.unmodifiableList(groups);
        }

        private void check() {
            Objects.requireNonNull(name, "page without a name");
            for (Group group : groups) {
                group.options.forEach(Option::check);
            }
        }
    }

    public static final class Group implements OptionGroupBuilder {
        private Component name;
        private final List<Option<?>> options = new ArrayList<>();

        @Override
        public OptionGroupBuilder setName(Component name) {
            this.name = name;
            return this;
        }

        @Override
        public OptionGroupBuilder addOption(OptionBuilder option) {
            options.add((Option<?>) option);
            return this;
        }

        /** The group name, or null if none was set. */
        public Component name() {
            return name;
        }

        public List<Option<?>> options() {
            return Collections.unmodifiableList(options);
        }
    }

    /** What both option kinds record. */
    public abstract static class Option<V> {
        protected final Identifier id;
        protected Component name;
        protected Component tooltip;
        protected V defaultValue;
        protected Runnable storageHandler;
        protected Consumer<V> setter;
        protected Supplier<V> getter;

        Option(Identifier id) {
            this.id = id;
        }

        public Identifier id() {
            return id;
        }

        public Component name() {
            return name;
        }

        public Component tooltip() {
            return tooltip;
        }

        public V defaultValue() {
            return defaultValue;
        }

        /** The current value, read through the binding's getter. */
        public V value() {
            return getter.get();
        }

        /** Applies a value like the settings screen: binding setter, then storage handler. */
        public void apply(V value) {
            validate(value);
            setter.accept(value);
            storageHandler.run();
        }

        /** The text the control shows for a value. */
        public abstract Component format(V value);

        protected void validate(V value) {
            Objects.requireNonNull(value, "value");
        }

        protected void check() {
            Objects.requireNonNull(name, () -> id + ": no name");
            Objects.requireNonNull(tooltip, () -> id + ": no tooltip");
            Objects.requireNonNull(defaultValue, () -> id + ": no default value");
            Objects.requireNonNull(storageHandler, () -> id + ": no storage handler");
            Objects.requireNonNull(setter, () -> id + ": no binding");
        }

        protected String describe() {
            return id + " \"" + name.getString() + "\" = " + format(value()).getString()
                    + " [default " + format(defaultValue).getString() + details() + "]";
        }

        protected String details() {
            return "";
        }
    }

    public static final class BooleanOption extends Option<Boolean> implements BooleanOptionBuilder {
        BooleanOption(Identifier id) {
            super(id);
        }

        @Override
        public BooleanOptionBuilder setName(Component name) {
            this.name = name;
            return this;
        }

        @Override
        public BooleanOptionBuilder setTooltip(Component tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        @Override
        public BooleanOptionBuilder setDefaultValue(boolean value) {
            this.defaultValue = value;
            return this;
        }

        @Override
        public BooleanOptionBuilder setStorageHandler(Runnable storageHandler) {
            this.storageHandler = storageHandler;
            return this;
        }

        @Override
        public BooleanOptionBuilder setBinding(Consumer<Boolean> setter, Supplier<Boolean> getter) {
            this.setter = setter;
            this.getter = getter;
            return this;
        }

        @Override
        public Component format(Boolean value) {
            return Component.literal(value ? "On" : "Off");
        }
    }

    public static final class IntegerOption extends Option<Integer> implements IntegerOptionBuilder {
        private int min;
        private int max;
        private int step;
        private boolean hasRange;
        private IntFunction<Component> formatter = value -> Component.literal(Integer.toString(value));

        IntegerOption(Identifier id) {
            super(id);
        }

        @Override
        public IntegerOptionBuilder setName(Component name) {
            this.name = name;
            return this;
        }

        @Override
        public IntegerOptionBuilder setTooltip(Component tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        @Override
        public IntegerOptionBuilder setRange(int min, int max, int step) {
            if (min > max || step <= 0) {
                throw new IllegalArgumentException(id + ": bad range " + min + ".." + max + " step " + step);
            }
            this.min = min;
            this.max = max;
            this.step = step;
            this.hasRange = true;
            return this;
        }

        @Override
        public IntegerOptionBuilder setDefaultValue(int value) {
            this.defaultValue = value;
            return this;
        }

        @Override
        public IntegerOptionBuilder setValueFormatter(IntFunction<Component> formatter) {
            this.formatter = formatter;
            return this;
        }

        @Override
        public IntegerOptionBuilder setStorageHandler(Runnable storageHandler) {
            this.storageHandler = storageHandler;
            return this;
        }

        @Override
        public IntegerOptionBuilder setBinding(Consumer<Integer> setter, Supplier<Integer> getter) {
            this.setter = setter;
            this.getter = getter;
            return this;
        }

        public int min() {
            return min;
        }

        public int max() {
            return max;
        }

        public int step() {
            return step;
        }

        @Override
        public Component format(Integer value) {
            return formatter.apply(value);
        }

        /** A slider only gives values inside the range on a step, so anything else is refused. */
        @Override
        protected void validate(Integer value) {
            super.validate(value);
            if (value < min || value > max || (value - min) % step != 0) {
                throw new IllegalArgumentException(id + ": " + value + " is not in " + min + ".." + max + " step " + step);
            }
        }

        @Override
        protected void check() {
            super.check();
            if (!hasRange) {
                throw new IllegalStateException(id + ": no range");
            }
            validate(defaultValue);
        }

        @Override
        protected String details() {
            return ", range " + min + ".." + max + " step " + step;
        }
    }
}
