// Stand-in for Minecraft's options list widget (net.minecraft.client.gui.components.OptionsList).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

/** Records its rows in order: group headers and full-width option rows. */
public class OptionsList {
    private final OptionsSubScreen screen;
    private final List<Entry> entries = new ArrayList<>();

    public OptionsList(OptionsSubScreen screen) {
        this.screen = screen;
    }

    public void addHeader(Component header) {
        entries.add(new HeaderEntry(header));
    }

    public void addBig(OptionInstance<?> option) {
        entries.add(new OptionEntry(option));
    }

    public OptionsSubScreen screen() {
        return screen;
    }

    /** The rows in the order they were added. */
    public List<Entry> children() {
        return Collections.unmodifiableList(entries);
    }

    public sealed interface Entry permits HeaderEntry, OptionEntry {
    }

    public record HeaderEntry(Component header) implements Entry {
    }

    public record OptionEntry(OptionInstance<?> option) implements Entry {
    }
}
