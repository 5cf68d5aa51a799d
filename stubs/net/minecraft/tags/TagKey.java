// Stand-in for Minecraft's tag key; here it also holds the members, which the game loads from data.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location, Set<T> values) {
    @SafeVarargs
    public static <T> TagKey<T> create(String path, T... values) {
        return new TagKey<>(Identifier.fromNamespaceAndPath("minecraft", path), Set.of(values));
    }

    public boolean contains(T value) {
        return values.contains(value);
    }
}
