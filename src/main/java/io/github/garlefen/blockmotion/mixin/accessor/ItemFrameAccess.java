/*
 * Reads ItemFrame's fixed boolean field through a Mixin accessor, exposed under a getter named
 * blockmotion$isFixed.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.world.entity.decoration.ItemFrame;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemFrame.class)
public interface ItemFrameAccess {
    @Accessor("fixed")
    boolean blockmotion$isFixed();
}
