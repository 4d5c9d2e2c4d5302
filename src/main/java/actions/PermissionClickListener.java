/*
 * Click handler that forwards a tap to the fragment's host as a request for the
 * battery-optimisation exemption. Through FirstActivity, that request opens the system exemption
 * screen for this package.
 */
package actions;

import android.view.View;

import velviro.dimmerapp.fragments.VelviRoFragment;

import host.HostCallbacks;

import state.PermissionType;

/**
 * Kind 1, the only one, asks the host for the battery-optimisation exemption.
 */
public final class PermissionClickListener implements View.OnClickListener {
    public final VelviRoFragment fragment;

    public final int kind;

    @Override
    public final void onClick(final View view) {
        final HostCallbacks host = this.fragment.host;
        // The host is read at click time, and when it is null the tap does nothing. shouldNotify
        // is false, so no toast is asked for.
        if (host != null) {
            host.requestPermission(PermissionType.IGNORE_BATTERY_OPTIMIZATIONS, false);
        }
    }

    public PermissionClickListener(final VelviRoFragment fragment, final int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }
}
