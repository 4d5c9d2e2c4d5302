package picker;

import android.content.DialogInterface;

/**
 * The picker's OK button: passes the wheel's colour, with its bars applied, to the listener.
 */
public final class ColorOkClickListener implements DialogInterface.OnClickListener {
    public final ColorDialogBuilder picker;

    public final ColorPickListener listener;

    public ColorOkClickListener(final ColorDialogBuilder picker, final ColorPickListener listener) {
        this.picker = picker;
        this.listener = listener;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        listener.onColorPicked(picker.colorWheel.getSelectedColor());
    }
}
