/*
 * Calls TrapDoorBlock's getType method via a Mixin invoker and returns the BlockSetType that the
 * trapdoor instance holds.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.properties.BlockSetType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(TrapDoorBlock.class)
public interface TrapDoorBlockAccess {
    @Invoker("getType")
    BlockSetType blockmotion$getType();
}
