// Stand-in for Minecraft's attack range component.
package net.minecraft.world.item.component;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public record AttackRange(float minRange, float maxRange) {
    public boolean isInRange(LivingEntity attacker, Vec3 target) {
        double distance = attacker.position().distanceToSqr(target);
        return distance >= minRange * minRange && distance <= maxRange * maxRange;
    }
}
