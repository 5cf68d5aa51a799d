/*
 * Reads the header and footer Components of the player tab overlay through Mixin accessors. Each
 * accessor returns the field's current value as stored.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PlayerTabOverlay.class)
public interface PlayerTabOverlayAccess {
    @Accessor("header")
    Component blockmotion$getHeader();

    @Accessor("footer")
    Component blockmotion$getFooter();
}
