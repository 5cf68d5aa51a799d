/*
 * Declares hooks that draw a closing chat input from a ChatAnimations.ClosingInputVisual, and draw
 * the closing chat panel.
 */
package io.github.garlefen.blockmotion;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface ChatScreenAnimationAccess {
    void blockmotion$renderClosingInput(GuiGraphicsExtractor graphics, ChatAnimations.ClosingInputVisual closingInput);

    void blockmotion$renderClosingPanel(GuiGraphicsExtractor graphics);
}
