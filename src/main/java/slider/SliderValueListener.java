package slider;

import com.google.android.material.slider.Slider;

/**
 * A slider change listener that passes each new value on to onValueChanged.
 */
public interface SliderValueListener extends Slider.OnChangeListener {
    void onValueChanged(Object source, float value);

    @Override
    default void onValueChange(final Slider slider, final float value, final boolean fromUser) {
        onValueChanged(slider, value);
    }
}
