// Stand-in for Minecraft's vault state.
package net.minecraft.world.level.block.entity.vault;

public enum VaultState {
    INACTIVE, ACTIVE, UNLOCKING, EJECTING
}
