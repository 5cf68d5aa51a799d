// Stand-in for Minecraft's brain memory type.
package net.minecraft.world.entity.ai.memory;

/**
 * Name-equal here; Minecraft compares by identity.
 */
public record MemoryModuleType<U>(String name) {
    public static final MemoryModuleType<Boolean> ADMIRING_ITEM = new MemoryModuleType<>("admiring_item");
    public static final MemoryModuleType<Boolean> ADMIRING_DISABLED = new MemoryModuleType<>("admiring_disabled");
}
