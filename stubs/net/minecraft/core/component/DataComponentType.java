// Stand-in for Minecraft's data component type: a named key for one kind of item data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
    @Override
    public String toString() {
        return name;
    }
}
