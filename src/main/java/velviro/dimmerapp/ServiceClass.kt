/*
 * Accessibility service that dims the screen by adding a full-screen, non-touchable overlay
 * window. The window's background is the saved colour and its alpha is opacity / 100. startDimming
 * needs a connected instance, because the companion's instance field is set in onServiceConnected.
 * startDimming also posts the notification and listens to the accelerometer, and stopDimming
 * undoes all three. The companion holds opacity and shakeCount, so the receiver, the fragment and
 * the updater all share them.
 */
package velviro.dimmerapp

import android.accessibilityservice.AccessibilityService
import android.app.NotificationManager
import android.graphics.PixelFormat
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import app.notification.ForegroundNotifier
import state.DimmerState
import velviro.dimmerapp.fragments.VelviRoFragment
import kotlin.math.sqrt

/**
 * The accessibility service that dims the screen with an overlay over every app, and stops
 * dimming after the chosen number of shakes.
 */
class ServiceClass : AccessibilityService(), SensorEventListener {
    private var overlay: View? = null
    /**
     * Counts shakes since the last startDimming.
     */
    private var shakes = 0
    /**
     * Records whether the previous reading was above the threshold, so one long shake counts only
     * once.
     */
    private var shaking = false

    /**
     * Sets the overlay's alpha from opacity, as VelviRoFragment.OpacityUpdater does for the views.
     */
    class OverlayAlphaUpdater {
        fun applyAlpha() {
            instance?.overlay?.alpha = opacity / 100f
        }
    }

    override fun onServiceConnected() {
        instance = this
        DimmerState.serviceRunning = true
    }

    override fun onDestroy() {
        stopDimming()
        instance = null
        DimmerState.serviceRunning = false
        super.onDestroy()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    fun startDimming() {
        // Already dimming: going on would add a second overlay window, so the call returns.
        if (overlay != null) return
        val sharedPref = getSharedPreferences("velviro.dimmerapp.SHARED_FILE", MODE_PRIVATE)
        // Opacity comes from the main screen rather than preferences. The shake count is read from
        // preferences, with 5 as the default.
        opacity = VelviRoFragment.opacity
        shakeCount = sharedPref.getInt("SHAKE_TO_TURN_OFF_NUMBER", 5)
        shakes = 0
        val view = View(this)
        view.setBackgroundColor(sharedPref.getInt("BRIGHTNESS_DIMMER_COLOR", DimmerState.defaultColor))
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        )
        (getSystemService(WINDOW_SERVICE) as WindowManager).addView(view, params)
        overlay = view
        // This must follow overlay = view, because applyAlpha reaches the overlay through
        // instance.
        overlayAlphaUpdater.applyAlpha()
        DimmerState.isDimmerOn = true
        val notifier = ForegroundNotifier(this)
        notifier.notificationManager.notify(NOTIFICATION_ID, notifier.buildNotification().build())
        val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    fun stopDimming() {
        // When there is no overlay, the remaining steps only unregister, cancel and clear state,
        // so onDestroy can call this even if dimming never started.
        overlay?.let { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(it) }
        overlay = null
        (getSystemService(SENSOR_SERVICE) as SensorManager).unregisterListener(this)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
        DimmerState.isDimmerOn = false
        if (DimmerState.isFragmentVisible) {
            VelviRoFragment.views?.fragmentSwitch?.isChecked = false
            VelviRoFragment.views?.statusText?.setText(R.string.off)
        }
    }

    fun setColor(color: Int) {
        overlay?.setBackgroundColor(color)
    }

    /**
     * One shake is one rise of the acceleration above SHAKE_THRESHOLD times gravity; a shake
     * count of 0 turns counting off.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // For example, readings of (0, 0, 29.4) give 29.4 / 9.81 ≈ 3.0, which is above 2.5 and so
        // strong; a device at rest gives about 1.0.
        val strong = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH > SHAKE_THRESHOLD
        // Only the rise from weak to strong counts; with shakeCount 5, the fifth rise stops
        // dimming. Short-circuiting skips ++shakes when the count is 0.
        if (strong && !shaking && shakeCount > 0 && ++shakes >= shakeCount) stopDimming()
        shaking = strong
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        const val NOTIFICATION_ID = 1
        const val SHAKE_THRESHOLD = 2.5f

        /**
         * Percentage from 0 to 100, written by the receiver and read by startDimming; the
         * overlay's alpha is opacity / 100f.
         */
        @JvmField
        var opacity = 0
        @JvmField
        var shakeCount = 0
        @JvmField
        val overlayAlphaUpdater = OverlayAlphaUpdater()

        /** The connected service, or null while it isn't. */
        @JvmField
        var instance: ServiceClass? = null
    }
}
