/*
 * Applies moves of the opacity slider. The value goes into VelviRoFragment's static opacity, and
 * the fragment's opacity views are refreshed. While the dimmer service runs, the same value is
 * copied into ServiceClass and applied to the overlay.
 */
package app.listeners;

import velviro.dimmerapp.ServiceClass;
import velviro.dimmerapp.fragments.VelviRoFragment;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.slider.Slider;

import slider.SliderValueListener;

import state.DimmerState;

public final class SliderListener implements SliderValueListener {
    public static final SliderListener INSTANCE = new SliderListener();

    @Override
    public final void onValueChanged(final Object source, final float value) {
        final Slider slider = (Slider) source;
        final VelviRoFragment.OpacityUpdater opacityUpdater = VelviRoFragment.opacityUpdater;
        Intrinsics.checkNotNullParameter(slider, "$noName_0");
        // The cast truncates the value, so 42.7 becomes 42.
        VelviRoFragment.opacity = (int) value;
        opacityUpdater.updateOpacityViews();
        // The running overlay picks up the new opacity right away.
        if (DimmerState.serviceRunning) {
            final ServiceClass.OverlayAlphaUpdater overlayAlphaUpdater = ServiceClass.overlayAlphaUpdater;
            ServiceClass.opacity = VelviRoFragment.opacity;
            overlayAlphaUpdater.applyAlpha();
        }
    }
}
