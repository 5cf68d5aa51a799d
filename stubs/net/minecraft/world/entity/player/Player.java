// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Operator permission level, 0 to 4. */
    public int permissionLevel;
    public int foodLevel = 20;

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public boolean canUseGameMasterBlocks() {
        return abilities.instabuild && permissionLevel >= 2;
    }

    public boolean canEat(boolean ignoreHunger) {
        return ignoreHunger || abilities.invulnerable || foodLevel < 20;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public boolean cannotAttackWithItem(ItemStack stack, int ticks) {
        return cooldowns.isOnCooldown(stack);
    }

    /**
     * Eyes stay 1.62 above the feet even when sneaking, unlike Minecraft, which lowers them.
     */
    public Vec3 getEyePosition() {
        return position().add(0.0, 1.62, 0.0);
    }

    /** Within 3 blocks (plus the extra) from the eyes to the entity's position. */
    public boolean isWithinEntityInteractionRange(Entity entity, double extra) {
        double range = 3.0 + extra;
        // Measures to the entity's position point, not to its bounding box as Minecraft does.
        return getEyePosition().distanceToSqr(entity.position()) <= range * range;
    }

    /** Within 4.5 blocks (plus the extra) from the eyes to the nearest point of the block. */
    public boolean isWithinBlockInteractionRange(BlockPos pos, double extra) {
        Vec3 eye = getEyePosition();
        double dx = Math.max(0.0, Math.max(pos.getX() - eye.x, eye.x - pos.getX() - 1));
        double dy = Math.max(0.0, Math.max(pos.getY() - eye.y, eye.y - pos.getY() - 1));
        double dz = Math.max(0.0, Math.max(pos.getZ() - eye.z, eye.z - pos.getZ() - 1));
        double range = 4.5 + extra;
        return dx * dx + dy * dy + dz * dz <= range * range;
    }

    public boolean blockActionRestricted(ClientLevel level, BlockPos pos, GameType gameType) {
        // Adventure always restricts here; Minecraft allows it with build rights or an item's
        // adventure rules.
        return gameType == GameType.SPECTATOR || gameType == GameType.ADVENTURE;
    }

    /** True when the block needs no tool for drops, or the main hand's tool is right for it. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        Tool tool = getMainHandItem().get(DataComponents.TOOL);
        return !state.requiresCorrectToolForDrops() || tool != null && tool.isCorrectForDrops(state);
    }

    private final Inventory inventory = new Inventory();

    public Inventory getInventory() {
        return inventory;
    }
}
