/*
 * Base for the app's Robolectric tests. Before each test it resets the static dimmer state and the
 * static service instance, so tests cannot leak into each other. Its helpers launch FirstActivity,
 * tap views and run queued main-looper work, add a fake accelerometer, list the dimming overlays,
 * and connect the accessibility service.
 */
package velviro.dimmerapp

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.WindowManager
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowWindowManagerImpl
import state.DimmerState
import velviro.dimmerapp.fragments.VelviRoFragment

/**
 * Base of the app's tests: resets the app's shared state and launches FirstActivity.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val prefs get() = app.getSharedPreferences("velviro.dimmerapp.SHARED_FILE", Context.MODE_PRIVATE)
    /**
     * This throws unless a screen has been launched and has set the fragment's views.
     */
    val views get() = VelviRoFragment.views!!

    @Before
    fun resetSharedState() {
        DimmerState.isDimmerOn = false
        DimmerState.serviceRunning = false
        ServiceClass.instance = null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun launch(firstRun: Boolean = false): FirstActivity {
        // Unless firstRun is set, the first-run flag is cleared before launch, so the main screen
        // opens directly. commit writes it synchronously, before the activity reads it.
        if (!firstRun) prefs.edit().putBoolean("IS_FIRST_TIME_USER", false).commit()
        // Idling runs whatever the activity posted during setup, so tests see the finished screen.
        return Robolectric.buildActivity(FirstActivity::class.java).setup().get().also { idle() }
    }

    fun click(activity: FirstActivity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    fun addAccelerometer(): Sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also {
        // The sensor is registered with the shadow SensorManager, so the app finds an
        // accelerometer.
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(it)
    }

    /** The dimming overlays added through the WindowManager. */
    fun overlays(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        .views.filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY }

    /** A connected ServiceClass, as the system connects it once the user turns it on. */
    fun connectService(): ServiceClass = Robolectric.setupService(ServiceClass::class.java).also {
        // setupService only creates the service. The connect callback is called here by
        // reflection, and setAccessible lets the call reach it whatever its visibility.
        ServiceClass::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(it)
    }
}
