/*
 * Colour bar for the alpha channel, mapping alpha 0–255 to the bar's 0–1 position and back.
 */
package colorbars;

import android.content.Context;
import android.graphics.Color;

/**
 * Sets the alpha of the wheel's colour.
 */
public final class AlphaBar extends ColorBar {
    public AlphaBar(final Context context) {
        super(context);
    }

    @Override
    protected float valueOf(final int color) {
        return Color.alpha(color) / 255f;
    }

    @Override
    protected int withValue(final int color, final float value) {
        // For example, value 0.5 rounds to 128, which is shifted into the top byte over the
        // colour's RGB bits.
        return Math.round(value * 255) << 24 | color & 0xFFFFFF;
    }
}
