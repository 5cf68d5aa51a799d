// Stand-in for Minecraft's GPU texture formats (com.mojang.blaze3d.GpuFormat).
package com.mojang.blaze3d;

public enum GpuFormat {
    RGBA8_UNORM
}
