// Stand-in for Minecraft's render pipeline (com.mojang.blaze3d.pipeline.RenderPipeline): a named holder.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
