/*
 * Reacts to clicks on the dimmer switch by reading its state after the click. A checked switch
 * asks the host for the accessibility permission, passing the first-time flag, and shows the on
 * label. An unchecked switch stops dimming and shows the off label.
 */
package app.listeners;

import android.view.View;
import android.widget.CompoundButton;

import velviro.dimmerapp.fragments.VelviRoFragment;

import kotlin.jvm.internal.Intrinsics;

import host.HostCallbacks;

import state.PermissionType;

import databinding.MainFragmentBinding;

/**
 * Handles clicks on the dimmer switch; the first-time flag from construction is passed
 * along with the accessibility request.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final VelviRoFragment fragment;

    public final boolean firstTime;

    @Override
    public final void onClick(final View view) {
        final VelviRoFragment velviRoFragment = this.fragment;
        Intrinsics.checkNotNullParameter(velviRoFragment, "this$0");
        final MainFragmentBinding views = VelviRoFragment.views;
        // Without bound views or a switch, checked stays false.
        boolean checked = false;
        if (views != null) {
            final CompoundButton dimmerSwitch = views.fragmentSwitch;
            if (dimmerSwitch != null) {
                checked = dimmerSwitch.isChecked();
            }
        }
        // A checked switch starts dimming, an unchecked one stops it.
        if (checked) {
            final HostCallbacks host = velviRoFragment.host;
            if (host != null) {
                host.requestPermission(PermissionType.ACCESSIBILITY, firstTime);
            }
            // The on label is shown even when no host is attached or the permission is not yet
            // granted.
            velviRoFragment.showOnLabel();
        } else {
            // The switch is read a second time. If the views or the switch are missing,
            // switchedOff stays false and the click does nothing.
            boolean switchedOff = false;
            final MainFragmentBinding currentViews = VelviRoFragment.views;
            if (currentViews != null) {
                final CompoundButton dimmerSwitch = currentViews.fragmentSwitch;
                if (dimmerSwitch != null && !dimmerSwitch.isChecked()) {
                    switchedOff = true;
                }
            }
            if (switchedOff) {
                final HostCallbacks host = velviRoFragment.host;
                if (host != null) {
                    host.stopDimming();
                }
                // The off label is shown whether or not a host was there to stop dimming.
                velviRoFragment.showOffLabel();
            }
        }
    }

    public ToggleClickListener(final VelviRoFragment fragment, final boolean firstTime) {
        this.fragment = fragment;
        this.firstTime = firstTime;
    }
}
