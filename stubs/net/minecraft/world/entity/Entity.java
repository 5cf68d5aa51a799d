// Stand-in for Minecraft's entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/**
 * startRiding here just appends to the vehicle's passenger list, unchecked and with no link back,
 * unlike Minecraft, where riding can be refused and the rider records its vehicle.
 */
public class Entity {
    private static int nextId;
    private final int id = ++nextId;

    public int getId() {
        return id;
    }

    private ClientLevel level;
    private Vec3 position = Vec3.ZERO;
    private boolean removed;
    private boolean shiftKeyDown;
    public final List<Entity> passengers = new ArrayList<>();

    public ClientLevel level() {
        return level;
    }

    /** Called by the level when the entity joins it. */
    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    public EntityType getType() {
        return EntityType.of(getClass());
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean startRiding(Entity vehicle) {
        return vehicle.passengers.add(this);
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean skipAttackInteraction(Entity attacker) {
        return false;
    }

    public boolean canInteractWithLevel() {
        return isAlive();
    }
}
