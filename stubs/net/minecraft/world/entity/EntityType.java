// Stand-in for Minecraft's entity type: one per entity class here; players are never saved.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public final class EntityType {
    private static final Map<Class<?>, EntityType> TYPES = new ConcurrentHashMap<>();
    private final String name;
    private final boolean serialize;

    private EntityType(String name, boolean serialize) {
        this.name = name;
        this.serialize = serialize;
    }

    /**
     * Made per class on first use, unlike Minecraft's fixed registered types.
     */
    public static EntityType of(Class<? extends Entity> type) {
        return TYPES.computeIfAbsent(type, key -> new EntityType(key.getSimpleName(), !Player.class.isAssignableFrom(key)));
    }

    public boolean canSerialize() {
        return serialize;
    }

    @Override
    public String toString() {
        return name;
    }
}
