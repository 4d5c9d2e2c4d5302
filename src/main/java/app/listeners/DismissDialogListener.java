package app.listeners;

import android.content.DialogInterface;

import velviro.dimmerapp.fragments.VelviRoFragment;

/**
 * Dismisses a Dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance serves every dialog, since the listener keeps no state of its own.
     */
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final VelviRoFragment.OpacityUpdater opacity = VelviRoFragment.opacityUpdater;
        // Only closes the dialog; no color or setting is changed.
        dialog.dismiss();
    }
}
