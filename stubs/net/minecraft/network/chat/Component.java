// Stand-in for Minecraft's text component (net.minecraft.network.chat.Component).
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Either a literal text or a translation key. A key is resolved through the mod's language file
 * (assets/blockmotion/lang/en_us.json on the class path); a key missing there shows as itself.
 */
public final class Component {
    private static final String LANGUAGE_FILE = "assets/blockmotion/lang/en_us.json";
    private static Map<String, String> language;

    private final String key;
    private final String text;

    private Component(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public static Component translatable(String key) {
        return new Component(Objects.requireNonNull(key), null);
    }

    public static Component literal(String text) {
        return new Component(null, Objects.requireNonNull(text));
    }

    /** The text as shown: the literal text, or the translation of the key. */
    public String getString() {
        return key == null ? text : language().getOrDefault(key, key);
    }

    /**
     * Read once and kept; Minecraft also loads its own and every pack's keys and reloads them, so
     * a vanilla key shows here as itself.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            ClassLoader loader = Component.class.getClassLoader();
            try (InputStream input = loader.getResourceAsStream(LANGUAGE_FILE)) {
                if (input != null) {
                    try (Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
                        Map<String, String> read = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                        if (read != null) {
                            entries.putAll(read);
                        }
                    }
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException("Cannot read " + LANGUAGE_FILE, e);
            }
            language = entries;
        }
        return language;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Component component
                && Objects.equals(key, component.key) && Objects.equals(text, component.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, text);
    }

    @Override
    public String toString() {
        // Gives the shown text; Minecraft's toString describes the component's structure instead.
        return getString();
    }
}
