// Stand-in for Minecraft's text sink (net.minecraft.client.gui.ActiveTextCollector): takes text runs
// with their pose and opacity.
package net.minecraft.client.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fc;

public interface ActiveTextCollector {
    void accept(TextAlignment alignment, int x, int y, Parameters parameters, FormattedCharSequence text);

    record Parameters(Matrix3x2fc pose, float opacity, ScreenRectangle scissor) {
        public Parameters withPose(Matrix3x2fc pose) {
            return new Parameters(pose, opacity, scissor);
        }
    }
}
