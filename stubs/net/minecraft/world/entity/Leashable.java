// Stand-in for Minecraft's leashable: an entity a lead can tie to a holder.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public interface Leashable {
    Entity getLeashHolder();

    default boolean isLeashed() {
        return getLeashHolder() != null;
    }

    default boolean canHaveALeashAttachedTo(Entity holder) {
        return this != holder;
    }

    /** The leashed entities held by this holder, within 16 blocks of it. */
    static List<Leashable> leashableLeashedTo(Entity holder) {
        return holder.level() == null ? List.of()
            : leashableInArea(holder.level(), holder.position(), leashable -> leashable.getLeashHolder() == holder);
    }

    /** The leashable entities within 16 blocks of the point (on each axis) that pass the filter. */
    static List<Leashable> leashableInArea(ClientLevel level, Vec3 pos, Predicate<Leashable> filter) {
        List<Leashable> found = new ArrayList<>();
        for (Entity entity : level.entitiesForRendering()) {
            Vec3 at = entity.position();
            if (entity instanceof Leashable leashable && Math.abs(at.x - pos.x) <= 16 && Math.abs(at.y - pos.y) <= 16
                    && Math.abs(at.z - pos.z) <= 16 && filter.test(leashable)) {
                found.add(leashable);
            }
        }
        return found;
    }
}
