/*
 * Colour bar for the HSV value. Each call converts the colour to HSV, reads or replaces the V
 * component, and converts back.
 */
package colorbars;

import android.content.Context;
import android.graphics.Color;

/**
 * Sets the lightness (the HSV value) of the wheel's colour.
 */
public final class LightnessBar extends ColorBar {
    public LightnessBar(final Context context) {
        super(context);
    }

    @Override
    protected float valueOf(final int color) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    @Override
    protected int withValue(final int color, final float value) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Hue, saturation and alpha are kept, so at value 0 any colour becomes black with its
        // original alpha.
        hsv[2] = value;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
