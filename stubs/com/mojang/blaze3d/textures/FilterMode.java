// Stand-in for Minecraft's texture filter modes (com.mojang.blaze3d.textures.FilterMode).
package com.mojang.blaze3d.textures;

public enum FilterMode {
    NEAREST,
    LINEAR
}
