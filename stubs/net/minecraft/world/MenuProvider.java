// Stand-in for Minecraft's menu provider: what a use click opens.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface MenuProvider {
    Component getDisplayName();
}
