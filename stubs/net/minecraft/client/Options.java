// Stand-in for Minecraft's game options (net.minecraft.client.Options).
package net.minecraft.client;

import java.util.Optional;

import net.minecraft.network.chat.Component;

public class Options {
    /** The usual slider/button label: "Caption: value". */
    public static Component genericValueLabel(Component caption, Component value) {
        return Component.literal(caption.getString() + ": " + value.getString());
    }

    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist");
    private final OptionInstance<Double> chatLineSpacing = number("options.chat.line_spacing", 0.0);
    private final OptionInstance<Double> chatHeightFocused = number("options.chat.height.focused", 1.0);
    private final OptionInstance<Double> chatHeightUnfocused = number("options.chat.height.unfocused", 0.5);

    public OptionInstance<Double> chatLineSpacing() {
        return chatLineSpacing;
    }

    public OptionInstance<Double> chatHeightFocused() {
        return chatHeightFocused;
    }

    public OptionInstance<Double> chatHeightUnfocused() {
        return chatHeightUnfocused;
    }

    /** The text background color: the given default, as no background opacity is set. */
    public int getBackgroundColor(int defaultColor) {
        return defaultColor;
    }

    /**
     * Any non-null number passes and there is no tooltip, unlike Minecraft's chat options, which
     * are sliders limited to 0 to 1.
     */
    private static OptionInstance<Double> number(String key, double value) {
        return new OptionInstance<>(key, v -> null, (caption, v) -> genericValueLabel(caption, Component.literal(v.toString())),
                v -> Optional.ofNullable(v), value, v -> { });
    }
}
