/*
 * Covers dimming while the accessibility service is connected. Turning the switch on adds one
 * untouchable overlay and a notification with step and stop buttons. The slider and those buttons
 * change the overlay's alpha and the saved opacity. Shaking the accelerometer a saved number of
 * times ends dimming, and a count of 0 turns shaking off.
 */
package velviro.dimmerapp

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.WindowManager
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import state.DimmerState

class DimmingTest : AppTest() {
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * The service is connected before launch and the tap, as the switch needs a running service to
     * add the overlay.
     */
    private fun startDimming(): FirstActivity {
        connectService()
        val activity = launch()
        click(activity, R.id.fragment_brightness_switch)
        return activity
    }

    @Test
    fun switchOnAddsOverlayAndNotificationAndSwitchOffRemovesThem() {
        prefs.edit().putInt("BRIGHTNESS_DIMMER_COLOR", Color.BLUE).commit()
        val activity = startDimming()
        val overlay = overlays().single()
        assertEquals(Color.BLUE, (overlay.background as ColorDrawable).color)
        // The default opacity of 10 becomes alpha 0.1.
        assertEquals(0.1f, overlay.alpha)
        val params = overlay.layoutParams as WindowManager.LayoutParams
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params.type)
        // The overlay must not take touches, so the screen stays usable under it.
        assertTrue(params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
        assertTrue(DimmerState.isDimmerOn)
        // The notification's RemoteViews are inflated into a parent, so the button ids can be
        // looked up.
        val buttons = notifications().single().contentView.apply(app, FrameLayout(app))
        for (id in listOf(R.id.button_increase, R.id.button_decrease, R.id.button_stop_dimmer))
            assertNotNull(buttons.findViewById(id))

        click(activity, R.id.fragment_brightness_switch)
        assertTrue(overlays().isEmpty())
        assertTrue(notifications().isEmpty())
        assertFalse(DimmerState.isDimmerOn)
    }

    @Test
    fun sliderChangesOverlayAlphaAtOnce() {
        startDimming()
        // A value of 70 gives alpha 0.7 without any release event.
        views.slider.value = 70f
        assertEquals(0.7f, overlays().single().alpha)
    }

    private fun fire(requestCode: Int, button: String) {
        val intent = Intent(app, NotificationBroadcastRX::class.java).putExtra("DIMMER_BUTTON_CLICK", button)
        // FLAG_NO_CREATE returns only a PendingIntent the app already made with this request code
        // and Intent. If there is none, send throws and the test fails.
        PendingIntent.getBroadcast(app, requestCode, intent, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE).send()
        idle()
    }

    @Test
    fun notificationButtonsStepOpacityWithinRangeAndStop() {
        // Starting from 97, the first increase clamps at 100 and the second leaves it there. The
        // decrease then steps 100 down to 95.
        prefs.edit().putInt("BRIGHTNESS_DIMMER_OPACITY", 97).commit()
        startDimming()
        fire(1, "INCREASE_BUTTON")
        fire(1, "INCREASE_BUTTON")
        assertEquals(1f, overlays().single().alpha)
        assertEquals(100, prefs.getInt("BRIGHTNESS_DIMMER_OPACITY", -1))
        assertEquals("100%", views.sliderValue.text.toString())
        fire(2, "DECREASE_BUTTON")
        assertEquals(0.95f, overlays().single().alpha)
        assertEquals(95, prefs.getInt("BRIGHTNESS_DIMMER_OPACITY", -1))
        assertEquals("95%", views.sliderValue.text.toString())
        fire(3, "STOP_DIMMER_BUTTON")
        assertTrue(overlays().isEmpty())
        assertEquals("Off", views.statusText.text.toString())
        assertFalse(views.fragmentSwitch.isChecked)
    }

    private fun shake(accelerometer: Sensor, times: Int) {
        val sensorManager = shadowOf(app.getSystemService(SensorManager::class.java))
        repeat(times) {
            // One shake is an x swing to 40 and back to 0, with z held at gravity.
            for (x in floatArrayOf(40f, 0f))
                sensorManager.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(x, 0f, 9.8f)).build()
                )
        }
        idle()
    }

    @Test
    fun fiveShakesEndDimming() {
        val accelerometer = addAccelerometer()
        prefs.edit().putInt("SHAKE_TO_TURN_OFF_NUMBER", 5).commit()
        startDimming()
        // Four shakes stay below the saved count of 5. The fifth one ends dimming.
        shake(accelerometer, 4)
        assertTrue(DimmerState.isDimmerOn)
        shake(accelerometer, 1)
        assertFalse(DimmerState.isDimmerOn)
        assertTrue(overlays().isEmpty())
    }

    @Test
    fun shakingDoesNothingWhenOff() {
        val accelerometer = addAccelerometer()
        // A saved count of 0 turns shaking off, so 25 shakes change nothing.
        prefs.edit().putInt("SHAKE_TO_TURN_OFF_NUMBER", 0).commit()
        startDimming()
        shake(accelerometer, 25)
        assertTrue(DimmerState.isDimmerOn)
    }
}
