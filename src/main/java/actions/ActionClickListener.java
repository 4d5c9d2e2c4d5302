/*
 * Click handler that builds a SupportActions from the fragment's context on every click and runs
 * one of its two actions, chosen by kind.
 */
package actions;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.notification.SupportActions;

/**
 * Kind 1 shares the app, any other kind opens its website.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public final int kind;

    @Override
    public final void onClick(final View view) {
        // requireContext throws if the fragment is not attached, so clicks must arrive while it
        // is.
        final SupportActions actions = new SupportActions(this.fragment.requireContext());
        if (this.kind == 1) {
            actions.shareApp();
        } else {
            actions.openWebsite();
        }
    }

    public ActionClickListener(final Fragment fragment, final int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }
}
