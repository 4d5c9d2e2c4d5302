/*
 * Holds fixed references to the views of the main screen's layout. Every field is final and is set
 * once by the constructor, so one binding belongs to one inflated view tree, and a new tree needs
 * a new binding. Most fields are plain views. The toolbar is a nested binding. The switch and
 * status text are also written from outside the fragment: ServiceClass reaches them through
 * VelviRoFragment.views when dimming stops.
 */
package databinding;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * The views of layout fragment_brightness_dimmer that the main screen works with.
 */
public final class MainFragmentBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout aboutContainer;
    public final ConstraintLayout brightnessColorContainer;
    public final ShapeableImageView brightnessColorImage;
    public final MaterialCheckBox setLowestCheckBox;
    /**
     * This is a nested binding rather than a view. Its root field is the Toolbar itself, cast from
     * the bound view.
     */
    public final ToolbarBinding toolbar;
    public final Slider slider;
    public final TextView sliderValue;
    /**
     * ServiceClass.stopDimming sets this to the off string together with unchecking the switch.
     */
    public final TextView statusText;
    /**
     * ServiceClass.stopDimming unchecks this switch when dimming ends while the screen is visible,
     * so it follows the overlay's removal.
     */
    public final SwitchMaterial fragmentSwitch;
    public final ConstraintLayout ignoreBatteryContainer;
    public final ConstraintLayout shakeContainer;
    public final Spinner shakeSpinner;
    public final ConstraintLayout shareAppContainer;

    public MainFragmentBinding(final ConstraintLayout root, final ConstraintLayout aboutContainer,
            final ConstraintLayout brightnessColorContainer, final ShapeableImageView brightnessColorImage,
            final MaterialCheckBox setLowestCheckBox, final ToolbarBinding toolbar, final Slider slider,
            final TextView sliderValue, final TextView statusText, final SwitchMaterial fragmentSwitch,
            final ConstraintLayout ignoreBatteryContainer, final ConstraintLayout shakeContainer,
            final Spinner shakeSpinner, final ConstraintLayout shareAppContainer) {
        // Each field is assigned exactly as passed; nothing here checks for null or finds views by
        // id.
        this.root = root;
        this.aboutContainer = aboutContainer;
        this.brightnessColorContainer = brightnessColorContainer;
        this.brightnessColorImage = brightnessColorImage;
        this.setLowestCheckBox = setLowestCheckBox;
        this.toolbar = toolbar;
        this.slider = slider;
        this.sliderValue = sliderValue;
        this.statusText = statusText;
        this.fragmentSwitch = fragmentSwitch;
        this.ignoreBatteryContainer = ignoreBatteryContainer;
        this.shakeContainer = shakeContainer;
        this.shakeSpinner = shakeSpinner;
        this.shareAppContainer = shareAppContainer;
    }
}
