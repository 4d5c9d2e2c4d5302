/*
 * Handles toggles of the lowest-brightness checkbox and keeps VelviRoFragment's setLowestEnabled
 * flag and its SharedPreferences entry matching the box. Turning the option on first asks the host
 * whether write-settings permission is held. If the permission is missing, the box is cleared and
 * the permission is requested, and true is not stored.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import velviro.dimmerapp.fragments.VelviRoFragment;

import kotlin.jvm.internal.Intrinsics;

import host.HostCallbacks;

import state.PermissionType;

import databinding.MainFragmentBinding;

public final class BrightnessCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final VelviRoFragment fragment;

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final VelviRoFragment velviRoFragment = this.fragment;
        Intrinsics.checkNotNullParameter(velviRoFragment, "this$0");
        // Unchecking never needs the permission, so false goes straight through to be stored.
        if (isChecked) {
            // With no host attached, the permission check is skipped and true is stored as is.
            final HostCallbacks host = velviRoFragment.host;
            // Without the write-settings permission the option is unchecked again and the permission requested.
            if (host != null && !host.hasWriteSettingsPermission()) {
                final MainFragmentBinding views = VelviRoFragment.views;
                CompoundButton lowestCheckBox;
                if (views == null) {
                    lowestCheckBox = null;
                } else {
                    lowestCheckBox = views.setLowestCheckBox;
                }
                if (lowestCheckBox != null) {
                    // This setChecked(false) calls this listener again with false, which stores
                    // false; this outer call then stores nothing.
                    lowestCheckBox.setChecked(false);
                }
                final HostCallbacks host2 = velviRoFragment.host;
                if (host2 != null) {
                    host2.requestPermission(PermissionType.WRITE_SETTINGS, false);
                }
                return;
            }
        }
        // The field is set before the preferences are read, so an unset sharedPref still leaves
        // the in-memory flag updated.
        velviRoFragment.setLowestEnabled = isChecked;
        final SharedPreferences sharedPref = velviRoFragment.sharedPref;
        // An unset sharedPref raises Kotlin's uninitialized-property exception, and the throw null
        // after it is never reached.
        if (sharedPref == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
            throw null;
        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("BRIGHTNESS_SET_LOWEST", velviRoFragment.setLowestEnabled).apply();
    }

    public BrightnessCheckedListener(final VelviRoFragment fragment) {
        this.fragment = fragment;
    }
}
