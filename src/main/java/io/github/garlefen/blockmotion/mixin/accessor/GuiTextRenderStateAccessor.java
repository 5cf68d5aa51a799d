/*
 * Exposes the stored fields of a GuiTextRenderState through Mixin accessors, so a caller can read
 * the font, text, 2D transform, position, colours, flags and clip rectangle that describe one
 * piece of GUI text.
 */
package io.github.garlefen.blockmotion.mixin.accessor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiTextRenderState;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GuiTextRenderState.class)
public interface GuiTextRenderStateAccessor {
    @Accessor("font")
    Font blockmotion$font();

    @Accessor("text")
    FormattedCharSequence blockmotion$text();

    /**
     * The pose comes back as JOML's read-only Matrix3x2fc interface, which gives callers the 2D
     * transform without a mutating API.
     */
    @Accessor("pose")
    Matrix3x2fc blockmotion$pose();

    @Accessor("x")
    int blockmotion$x();

    @Accessor("y")
    int blockmotion$y();

    @Accessor("color")
    int blockmotion$color();

    @Accessor("backgroundColor")
    int blockmotion$backgroundColor();

    @Accessor("dropShadow")
    boolean blockmotion$dropShadow();

    @Accessor("includeEmpty")
    boolean blockmotion$includeEmpty();

    /**
     * The scissor accessor passes through whatever ScreenRectangle the field currently holds.
     */
    @Accessor("scissor")
    ScreenRectangle blockmotion$scissor();
}
