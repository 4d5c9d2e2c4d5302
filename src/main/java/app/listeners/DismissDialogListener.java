/*
 * A shared, stateless click listener that dismisses whatever dialog it is attached to, whichever
 * button was pressed.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * Dismisses a Dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
