// Stand-in for Minecraft's styled text run (net.minecraft.util.FormattedCharSequence): plain characters.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
