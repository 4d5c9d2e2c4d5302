/*
 * Runs the dimmer's settings screen: overlay opacity, overlay color, the "set lowest brightness"
 * option, the shake-to-turn-off count, and rows for share, about and battery optimization.
 * onCreateView looks up every view and builds a binding kept in the companion object.
 * onViewCreated loads saved values from SharedPreferences and attaches the listeners, and onResume
 * syncs the switch, label, checkbox and opacity with DimmerState and ServiceClass. onDestroyView
 * saves opacity and clears the binding. Because opacity and the binding are static, OpacityUpdater
 * and the listener classes can reach them without holding the fragment.
 */
package velviro.dimmerapp.fragments

import android.content.Context
import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import actions.ActionClickListener
import actions.PermissionClickListener
import app.listeners.BrightnessCheckedListener
import app.listeners.FragmentClickListener
import app.listeners.SliderListener
import app.listeners.ToggleClickListener
import velviro.dimmerapp.R
import velviro.dimmerapp.ServiceClass
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import databinding.MainFragmentBinding
import databinding.ToolbarBinding
import host.HostCallbacks
import state.DimmerState
import state.PermissionType

class VelviRoFragment : Fragment() {
    /**
     * Assigned in onAttach and used to show the about screen, request permissions and ask whether
     * "set lowest" is allowed; it is null before attach.
     */
    @JvmField
    var host: HostCallbacks? = null

    /**
     * Assigned only in onViewCreated, so calling saveOpacity before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPref: SharedPreferences
    /**
     * Any dialog held here is dismissed in onDestroyView so it does not outlive the view.
     */
    @JvmField
    var dialog: AlertDialog? = null
    /**
     * Loaded from BRIGHTNESS_DIMMER_COLOR, falling back to DimmerState.defaultColor, and painted
     * as the color swatch background.
     */
    var color: Int = 0
    /**
     * True only when the saved preference is on and the host allows it; the slider touch listener
     * reads it at the start of each drag.
     */
    @JvmField
    var setLowestEnabled = false

    /**
     * A nested, non-inner class, so it reads the companion's opacity and views directly; it does
     * nothing while views is null.
     */
    class OpacityUpdater {
        fun updateOpacityViews() {
            // For example, opacity 10 shows "10%" and moves the slider to 10f.
            views?.sliderValue?.text = "${opacity}%"
            views?.slider?.value = opacity.toFloat()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement HostCallbacks; any other host makes this cast throw
        // ClassCastException.
        host = context as HostCallbacks
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val fragView = inflater.inflate(R.layout.fragment_brightness_dimmer, container, false)

        // Every view of the layout is required
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(fragView.resources.getResourceName(id)))

        // Lookups whose results are discarded only check that the view exists, so a missing ID
        // fails here, naming the resource, rather than later.
        val aboutContainer = fragView.findViewById<ConstraintLayout>(R.id.about_container) ?: missing(R.id.about_container)
        fragView.findViewById<TextView>(R.id.about_description) ?: missing(R.id.about_description)
        fragView.findViewById<TextView>(R.id.about_title) ?: missing(R.id.about_title)
        val brightnessColorContainer = fragView.findViewById<ConstraintLayout>(R.id.brightness_color_container) ?: missing(R.id.brightness_color_container)
        val brightnessColorImage = fragView.findViewById<ShapeableImageView>(R.id.brightness_color_image) ?: missing(R.id.brightness_color_image)
        fragView.findViewById<FragmentContainerView>(R.id.brightness_frag_ad) ?: missing(R.id.brightness_frag_ad)
        val brightnessSetLowestCheckbox = fragView.findViewById<MaterialCheckBox>(R.id.brightness_set_lowest_checkbox) ?: missing(R.id.brightness_set_lowest_checkbox)
        fragView.findViewById<TextView>(R.id.brightness_set_lowest_description) ?: missing(R.id.brightness_set_lowest_description)
        fragView.findViewById<TextView>(R.id.brightness_set_lowest_title) ?: missing(R.id.brightness_set_lowest_title)
        val brightnessToolbar = fragView.findViewById<View>(R.id.brightness_toolbar) ?: missing(R.id.brightness_toolbar)
        fragView.findViewById<View>(R.id.divider1) ?: missing(R.id.divider1)
        fragView.findViewById<TextView>(R.id.fragment_brightness_color_description) ?: missing(R.id.fragment_brightness_color_description)
        fragView.findViewById<TextView>(R.id.fragment_brightness_color_title) ?: missing(R.id.fragment_brightness_color_title)
        fragView.findViewById<TextView>(R.id.fragment_brightness_opacity_description) ?: missing(R.id.fragment_brightness_opacity_description)
        fragView.findViewById<TextView>(R.id.fragment_brightness_opacity_title) ?: missing(R.id.fragment_brightness_opacity_title)
        val fragmentBrightnessSlider = fragView.findViewById<Slider>(R.id.fragment_brightness_slider) ?: missing(R.id.fragment_brightness_slider)
        fragView.findViewById<TextView>(R.id.fragment_brightness_slider_max) ?: missing(R.id.fragment_brightness_slider_max)
        fragView.findViewById<TextView>(R.id.fragment_brightness_slider_min) ?: missing(R.id.fragment_brightness_slider_min)
        val fragmentBrightnessSliderValue = fragView.findViewById<TextView>(R.id.fragment_brightness_slider_value) ?: missing(R.id.fragment_brightness_slider_value)
        val fragmentBrightnessStatusText = fragView.findViewById<TextView>(R.id.fragment_brightness_status_text) ?: missing(R.id.fragment_brightness_status_text)
        val toggleSwitch = fragView.findViewById<SwitchMaterial>(R.id.fragment_brightness_switch) ?: missing(R.id.fragment_brightness_switch)
        fragView.findViewById<TextView>(R.id.fragment_brightness_title) ?: missing(R.id.fragment_brightness_title)
        val ignoreBatteryOptimizationContainer = fragView.findViewById<ConstraintLayout>(R.id.ignore_battery_optimization_container) ?: missing(R.id.ignore_battery_optimization_container)
        fragView.findViewById<TextView>(R.id.ignore_battery_optimization_description) ?: missing(R.id.ignore_battery_optimization_description)
        fragView.findViewById<TextView>(R.id.ignore_battery_optimization_title) ?: missing(R.id.ignore_battery_optimization_title)
        fragView.findViewById<ConstraintLayout>(R.id.set_lowest_container) ?: missing(R.id.set_lowest_container)
        val shakeToTurnOffContainer = fragView.findViewById<ConstraintLayout>(R.id.shake_to_turn_off_container) ?: missing(R.id.shake_to_turn_off_container)
        fragView.findViewById<TextView>(R.id.shake_to_turn_off_description) ?: missing(R.id.shake_to_turn_off_description)
        val shakeToTurnOffSpinner = fragView.findViewById<Spinner>(R.id.shake_to_turn_off_spinner) ?: missing(R.id.shake_to_turn_off_spinner)
        fragView.findViewById<TextView>(R.id.shake_to_turn_off_title) ?: missing(R.id.shake_to_turn_off_title)
        val shareAppContainer = fragView.findViewById<ConstraintLayout>(R.id.share_app_container) ?: missing(R.id.share_app_container)
        fragView.findViewById<TextView>(R.id.share_app_description) ?: missing(R.id.share_app_description)
        fragView.findViewById<TextView>(R.id.share_app_title) ?: missing(R.id.share_app_title)

        // The root cast requires the layout's root to be a ConstraintLayout, and the arguments
        // must follow the binding constructor's order.
        views = MainFragmentBinding(
            fragView as ConstraintLayout,
            aboutContainer,
            brightnessColorContainer,
            brightnessColorImage,
            brightnessSetLowestCheckbox,
            ToolbarBinding.bind(brightnessToolbar),
            fragmentBrightnessSlider,
            fragmentBrightnessSliderValue,
            fragmentBrightnessStatusText,
            toggleSwitch,
            ignoreBatteryOptimizationContainer,
            shakeToTurnOffContainer,
            shakeToTurnOffSpinner,
            shareAppContainer
        )

        // The binding was assigned on the line above, so the non-null assertion holds here.
        return views!!.root
    }

    /**
     * Opacity is saved while sharedPref is still usable, and views is cleared before super so
     * static callers stop touching the destroyed views.
     */
    override fun onDestroyView() {
        DimmerState.isFragmentVisible = false
        saveOpacity()
        dialog?.dismiss()
        views = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The switch uses a click listener rather than a checked-change listener, so setting
        // isChecked here updates the display without starting or stopping the dimmer.
        if (DimmerState.isDimmerOn) {
            views?.fragmentSwitch?.isChecked = true
            showOnLabel()
        } else {
            views?.fragmentSwitch?.isChecked = false
            showOffLabel()
        }

        // Set the state of "lowest brightness" to what it should be when opening the fragment
        setLowestEnabled = host?.isSetLowestAllowed() == true && setLowestEnabled
        // Changing isChecked here fires the BrightnessCheckedListener attached in onViewCreated,
        // and only when the value differs. jumpDrawablesToCurrentState skips the check animation.
        if (views?.setLowestCheckBox == null || setLowestEnabled != views?.setLowestCheckBox?.isChecked) {
            views?.setLowestCheckBox?.isChecked = setLowestEnabled
            views?.setLowestCheckBox?.jumpDrawablesToCurrentState()
        }

        // While the dimmer runs, the service's opacity takes precedence. For example, with 10 here
        // and 25 in ServiceClass, the value becomes 25, is saved, and the slider shows "25%".
        if (DimmerState.isDimmerOn && opacity != ServiceClass.opacity) {
            opacity = ServiceClass.opacity
            saveOpacity()
            opacityUpdater.updateOpacityViews()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An IllegalStateException, such as requireActivity throwing when the fragment is not
        // attached, ends setup here without error, and the steps after it never run.
        try {
            // Cleared again in onDestroyView, so the flag is true only while this view exists.
            DimmerState.isFragmentVisible = true

            // Remove the back icon
            views?.toolbar?.root?.navigationIcon = null

            sharedPref = requireActivity().getSharedPreferences("velviro.dimmerapp.SHARED_FILE", Context.MODE_PRIVATE)
            // Defaults to true, so the about screen shows on the first run only. The same flag is
            // also passed to ToggleClickListener.
            val firstTime = sharedPref.getBoolean("IS_FIRST_TIME_USER", true)
            if (firstTime) {
                host?.showAbout()
                sharedPref.edit().putBoolean("IS_FIRST_TIME_USER", false).apply()
            }

            // With nothing saved, opacity starts at 10.
            opacity = sharedPref.getInt("BRIGHTNESS_DIMMER_OPACITY", 10)
            opacityUpdater.updateOpacityViews()

            color = sharedPref.getInt("BRIGHTNESS_DIMMER_COLOR", DimmerState.defaultColor)
            views?.brightnessColorImage?.setBackgroundColor(color)

            setLowestEnabled = sharedPref.getBoolean("BRIGHTNESS_SET_LOWEST", false)
            // Both the saved choice and the host's current allowance are required; either being
            // false leaves the option off.
            setLowestEnabled = setLowestEnabled && host?.isSetLowestAllowed() == true

            // The checked-change listener is attached further down, so restoring the state here
            // does not fire it.
            if (views?.setLowestCheckBox == null || setLowestEnabled != views?.setLowestCheckBox?.isChecked) {
                views?.setLowestCheckBox?.isChecked = setLowestEnabled
                views?.setLowestCheckBox?.jumpDrawablesToCurrentState()
            }

            // Default index 1 corresponds to 5 shakes in the spinner mapping below.
            val shakeIndex = sharedPref.getInt("SHAKE_TO_TURN_OFF_INDEX", 1)
            val sensorManager: SensorManager =
                requireActivity().getSystemService(Context.SENSOR_SERVICE) as SensorManager
            // Without an accelerometer the shake row is hidden, though the spinner below is still
            // filled in.
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
                views?.shakeContainer?.visibility = View.GONE

            views?.fragmentSwitch?.setOnClickListener(
                ToggleClickListener(
                    this,
                    firstTime
                )
            )

            val sliderTouchListener = object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {
                    // At the start of each drag with "set lowest" on, system brightness is forced
                    // to 0 unless it is already 0.
                    if (setLowestEnabled
                        && Settings.System.getInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS) != 0
                    ) {
                        // Writing system settings needs the WRITE_SETTINGS permission; on
                        // SecurityException the host is asked for it with shouldNotify false, and
                        // brightness stays unchanged.
                        try {
                            Settings.System.putInt(
                                requireActivity().contentResolver,
                                Settings.System.SCREEN_BRIGHTNESS,
                                0
                            )
                        } catch (ignored: SecurityException) {
                            host?.requestPermission(PermissionType.WRITE_SETTINGS, shouldNotify = false)
                        }
                    }
                }

                // Opacity is saved once per drag, when the finger lifts, not on every value
                // change.
                override fun onStopTrackingTouch(slider: Slider) {
                    saveOpacity()
                }
            }

            views?.slider?.addOnSliderTouchListener(sliderTouchListener)
            views?.slider?.addOnChangeListener(SliderListener.INSTANCE)

            views?.brightnessColorContainer?.setOnClickListener(FragmentClickListener(this, 0))

            views?.setLowestCheckBox?.setOnCheckedChangeListener(
                BrightnessCheckedListener(this)
            )

            val shakeOffAdapter =
                ArrayAdapter.createFromResource(
                    requireActivity(),
                    R.array.shake_off_options,
                    R.layout.spinner_items
                )
            shakeOffAdapter.setDropDownViewResource(R.layout.spinner_items)
            views?.shakeSpinner?.adapter = shakeOffAdapter
            // The saved index is applied before the listener is assigned, so the listener is not
            // yet set when the selection is restored.
            views?.shakeSpinner?.setSelection(shakeIndex, false)
            views?.shakeSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // Position p from 0 to 4 maps to p times 5 shakes; for example, 3 gives 15,
                    // and any other position gives 0.
                    val shakeCount = when (position) {
                        0 -> 0
                        1 -> 5
                        2 -> 10
                        3 -> 15
                        4 -> 20
                        else -> 0
                    }
                    // The index restores the spinner's selection, and the count is the number of
                    // shakes stored for that option.
                    val editor = sharedPref.edit()
                    editor.putInt("SHAKE_TO_TURN_OFF_NUMBER", shakeCount)
                    editor.putInt("SHAKE_TO_TURN_OFF_INDEX", position)
                    editor.apply()

                    // The running service is updated only for a nonzero count while the dimmer is
                    // on; choosing position 0 leaves ServiceClass.shakeCount unchanged.
                    if (shakeCount != 0 && DimmerState.isDimmerOn) ServiceClass.shakeCount = shakeCount
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

            views?.shareAppContainer?.setOnClickListener(
                ActionClickListener(
                    this,
                    1
                )
            )

            views?.aboutContainer?.setOnClickListener(FragmentClickListener(this, 1))

            // The battery optimization row is active on API 23 and above, and hidden below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                views?.ignoreBatteryContainer?.setOnClickListener(
                    PermissionClickListener(
                        this,
                        1
                    )
                )
            else views?.ignoreBatteryContainer?.visibility = View.GONE
        } catch (ignored: IllegalStateException) {}
    }

    /**
     * Writes the companion opacity with apply, which returns before the write reaches disk.
     */
    fun saveOpacity() {
        val editor = sharedPref.edit()
        editor.putInt("BRIGHTNESS_DIMMER_OPACITY", opacity).apply()
    }

    fun showOffLabel() {
        // The label is set to the string for off, matching the switch state that onResume sets.
        views?.statusText?.text = getString(R.string.off)
    }

    fun showOnLabel() {
        views?.statusText?.text = getString(R.string.on)
    }

    /**
     * Shared by every instance of the fragment. views is non-null only from onCreateView until
     * onDestroyView.
     */
    companion object {
        /**
         * An integer percentage shown with a "%" suffix and used as the slider value. It is
         * reloaded from preferences on each onViewCreated.
         */
        @JvmField
        var opacity = 0
        @JvmField
        val opacityUpdater = OpacityUpdater()

        @JvmField
        var views: MainFragmentBinding? = null
    }
}
