// Stand-in for Minecraft's vault.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.vault.VaultState;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class VaultBlock extends Block {
    public static final EnumProperty<VaultState> STATE = EnumProperty.create("vault_state", VaultState.class);

    public VaultBlock(String id, SoundType soundType) {
        // Minecraft's vault also has facing and ominous, which this stub lacks.
        super(id, soundType, STATE);
    }
}
