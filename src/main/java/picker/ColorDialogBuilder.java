package picker;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import colorbars.AlphaBar;
import colorbars.LightnessBar;

import wheel.ColorWheelView;

/**
 * The parts of a colour-picker dialog: its builder, whose view holds the wheel and the bars
 * added below it.
 */
public final class ColorDialogBuilder {
    public final AlertDialog.Builder builder;

    public final LinearLayout pickerContainer;

    public final ColorWheelView colorWheel;

    /** Preset colours; none is set, so the picker starts on white. */
    public final Integer[] initialColors = new Integer[5];

    public boolean lightnessBarEnabled = true;

    public boolean alphaBarEnabled = true;

    public LightnessBar lightnessBar;

    public AlphaBar alphaBar;

    public ColorDialogBuilder(final Context context) {
        final int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        builder = new AlertDialog.Builder(context);
        pickerContainer = new LinearLayout(context);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        pickerContainer.setPadding(padding, padding, padding, 0);
        colorWheel = new ColorWheelView(context);
        pickerContainer.addView(colorWheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        builder.setView(pickerContainer);
    }

    /** The index of the last preset colour, 0 when there is none. */
    public int startIndex(final Integer[] colors) {
        int index = 0;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] != null) {
                index = i;
            }
        }
        return index;
    }

    /** The preset colour at startIndex, white when there is none. */
    public int startColor(final Integer[] colors) {
        final Integer color = colors[startIndex(colors)];
        return color == null ? Color.WHITE : color;
    }

    public static int dimensionPx(final Context context, final int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
