// Stand-in for Minecraft's game options (net.minecraft.client.Options).
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class Options {
    /** The usual slider/button label: "Caption: value". */
    public static Component genericValueLabel(Component caption, Component value) {
        return Component.literal(caption.getString() + ": " + value.getString());
    }
}
