/*
 * Routes clicks from two fragments through one listener, with kind choosing the action. Kind 0
 * builds the colour picker dialog for VelviRoFragment: a colour wheel with a lightness slider, an
 * OK button that hands the chosen colour to a CallbackAdapter bound to the fragment, and a cancel
 * button that only dismisses. Kind 1 forwards to the host's dimmer-button handler, and any other
 * kind forwards to the about fragment's listener. When no host or listener is attached, the click
 * does nothing.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import velviro.dimmerapp.R;
import velviro.dimmerapp.fragments.AboutFragment;
import velviro.dimmerapp.fragments.VelviRoFragment;

import kotlin.jvm.internal.Intrinsics;

import colorbars.AlphaBar;
import colorbars.LightnessBar;

import factory.RendererFactory;

import host.HostCallbacks;

import picker.ColorDialogBuilder;
import picker.ColorOkClickListener;

import renderer.WheelRenderer;

import wheel.ColorWheelView;

public final class FragmentClickListener implements View.OnClickListener {
    /**
     * Typed as Fragment so one class can serve both fragments; each branch casts it back to its
     * own type.
     */
    public final Fragment fragment;

    /**
     * Decides how fragment is cast: kinds 0 and 1 need a VelviRoFragment, every other
     * value needs an AboutFragment, or the cast fails.
     */
    public final int kind;

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                // Builds and shows the color picker dialog.
                final VelviRoFragment dimmerFragment = (VelviRoFragment) this.fragment;
                Intrinsics.checkNotNullParameter(dimmerFragment, "this$0");
                final Context context = dimmerFragment.getContext();
                final ColorDialogBuilder colorPickerDialog = new ColorDialogBuilder(context);
                colorPickerDialog.builder.setTitle("Choose color");
                // Renderer type 2 and density 12 set how the wheel is drawn; both values are
                // passed through unchanged.
                final WheelRenderer renderer = RendererFactory.create(2);
                colorPickerDialog.colorWheel.setRenderer(renderer);
                colorPickerDialog.colorWheel.setDensity(12);
                // With lightness on and alpha off, only the first of the two slider blocks below
                // runs.
                colorPickerDialog.lightnessBarEnabled = true;
                colorPickerDialog.alphaBarEnabled = false;
                // Kind 0 makes the adapter's onColorPicked act on this fragment, storing and
                // applying the picked colour.
                final CallbackAdapter colorListener = new CallbackAdapter(dimmerFragment, 0);
                final AlertDialog.Builder builder = colorPickerDialog.builder;
                final ColorOkClickListener okListener = new ColorOkClickListener(colorPickerDialog, colorListener);
                builder.setPositiveButton("ok", okListener);
                final DismissDialogListener cancelListener = DismissDialogListener.INSTANCE;
                builder.setNegativeButton("cancel", cancelListener);
                // The sliders are built with the builder's themed context, so they match the
                // dialog's style.
                final Context dialogContext = builder.getContext();
                final ColorWheelView colorWheel = colorPickerDialog.colorWheel;
                final Integer[] colors = colorPickerDialog.initialColors;
                // The start index must be valid for colors, because the entry read from it below
                // can be null; a null entry falls back to white.
                final int selectedIndex = colorPickerDialog.startIndex(colors);
                // The wheel gets the colour list and start index before its selected colour is set
                // from that same index.
                colorWheel.initialColors = colors;
                colorWheel.selectedIndex = selectedIndex;
                final Integer selectedColor = colors[selectedIndex];
                colorWheel.setSelectedColor(selectedColor == null ? Color.WHITE : selectedColor, true);
                colorPickerDialog.colorWheel.setShowBorder(true);
                if (colorPickerDialog.lightnessBarEnabled) {
                    // The slider fills its container's width and takes its height from the
                    // default_slider_height dimension.
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ColorDialogBuilder.dimensionPx(dialogContext, R.dimen.default_slider_height));
                    colorPickerDialog.lightnessBar = new LightnessBar(dialogContext);
                    colorPickerDialog.lightnessBar.setLayoutParams(layoutParams);
                    colorPickerDialog.pickerContainer.addView(colorPickerDialog.lightnessBar);
                    // The slider is linked to the wheel, then starts from the same initial colour
                    // list the wheel uses.
                    colorPickerDialog.colorWheel.setLightnessSlider(colorPickerDialog.lightnessBar);
                    colorPickerDialog.lightnessBar.setColor(colorPickerDialog.startColor(colorPickerDialog.initialColors));
                    colorPickerDialog.lightnessBar.setShowBorder(true);
                }
                // Skipped on this path, because alphaBarEnabled was set to false above.
                if (colorPickerDialog.alphaBarEnabled) {
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ColorDialogBuilder.dimensionPx(dialogContext, R.dimen.default_slider_height));
                    colorPickerDialog.alphaBar = new AlphaBar(dialogContext);
                    colorPickerDialog.alphaBar.setLayoutParams(layoutParams);
                    colorPickerDialog.pickerContainer.addView(colorPickerDialog.alphaBar);
                    colorPickerDialog.colorWheel.setAlphaSlider(colorPickerDialog.alphaBar);
                    colorPickerDialog.alphaBar.setColor(colorPickerDialog.startColor(colorPickerDialog.initialColors));
                    colorPickerDialog.alphaBar.setShowBorder(true);
                }
                final AlertDialog dialog = colorPickerDialog.builder.create();
                // The fragment holds a reference to the dialog, and show runs only when create
                // returned one.
                dimmerFragment.dialog = dialog;
                if (dialog != null) {
                    dialog.show();
                }
                return;
            }
            case 1: {
                final VelviRoFragment dimmerFragment = (VelviRoFragment) this.fragment;
                Intrinsics.checkNotNullParameter(dimmerFragment, "this$0");
                final HostCallbacks host = dimmerFragment.host;
                if (host != null) {
                    host.onDimmerButtonClick();
                }
                return;
            }
            default: {
                final AboutFragment aboutFragment = (AboutFragment) this.fragment;
                Intrinsics.checkNotNullParameter(aboutFragment, "this$0");
                final HostCallbacks listener = aboutFragment.listener;
                if (listener != null) {
                    listener.onAboutButtonClick();
                }
                return;
            }
        }
    }

    public FragmentClickListener(final Fragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
