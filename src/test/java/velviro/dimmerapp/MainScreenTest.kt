/*
 * Checks the main screen's start state and controls. It covers defaults against saved choices, the
 * first-run about screen, and the dimmer switch sending the user to accessibility settings. It
 * also covers the slider updating its label during a drag but saving only on release, the
 * lowest-brightness checkbox with and without the write-settings permission, and the shake spinner
 * saving an index together with its count.
 */
package velviro.dimmerapp

import android.app.AppOpsManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainScreenTest : AppTest() {
    private fun startedAction(): String? = shadowOf(app).nextStartedActivity?.action

    @Test
    fun opensWithDefaultsAndHidesShakeRowWithoutAccelerometer() {
        launch()
        assertEquals("10%", views.sliderValue.text.toString())
        assertEquals(10f, views.slider.value)
        assertEquals(Color.BLACK, (views.brightnessColorImage.background as ColorDrawable).color)
        assertFalse(views.setLowestCheckBox.isChecked)
        // With no accelerometer, the shake row is hidden.
        assertEquals(View.GONE, views.shakeContainer.visibility)
    }

    @Test
    fun opensWithSavedChoices() {
        addAccelerometer()
        prefs.edit().putInt("BRIGHTNESS_DIMMER_OPACITY", 40).putInt("BRIGHTNESS_DIMMER_COLOR", Color.RED)
            .putBoolean("BRIGHTNESS_SET_LOWEST", true).putInt("SHAKE_TO_TURN_OFF_INDEX", 3).commit()
        launch()
        assertEquals("40%", views.sliderValue.text.toString())
        assertEquals(40f, views.slider.value)
        assertEquals(Color.RED, (views.brightnessColorImage.background as ColorDrawable).color)
        assertTrue(views.setLowestCheckBox.isChecked)
        // The saved index chooses the spinner item, and the added accelerometer makes the row
        // visible.
        assertEquals(3, views.shakeSpinner.selectedItemPosition)
        assertEquals(View.VISIBLE, views.shakeContainer.visibility)
    }

    @Test
    fun firstRunShowsAboutOnceAndAboutRowOpensIt() {
        val activity = launch(firstRun = true)
        assertNotNull(activity.findViewById(R.id.about_back_button))
        click(activity, R.id.about_back_button)
        // Closing the about screen removes it and clears the first-run flag, so a later launch
        // skips it.
        assertNull(activity.findViewById(R.id.about_back_button))
        assertFalse(prefs.getBoolean("IS_FIRST_TIME_USER", true))
        click(activity, R.id.about_container)
        assertNotNull(activity.findViewById(R.id.about_back_button))

        val later = launch(firstRun = false)
        assertNull(later.findViewById(R.id.about_back_button))
    }

    @Test
    fun dimmerSwitchAsksForAccessibilityExplainingOnFirstRunAndShowsState() {
        val activity = launch(firstRun = true)
        click(activity, R.id.about_back_button)
        // No service is connected here, so the switch opens accessibility settings and shows an
        // explaining toast. The status text still follows the switch.
        click(activity, R.id.fragment_brightness_switch)
        assertEquals("On", views.statusText.text.toString())
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, startedAction())
        assertTrue(ShadowToast.getTextOfLatestToast().contains("accessibility service"))
        click(activity, R.id.fragment_brightness_switch)
        assertEquals("Off", views.statusText.text.toString())
    }

    @Test
    fun sliderUpdatesLabelAtOnceAndSavesOnRelease() {
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 120)
        // With lowest brightness saved, the 120 set here reads 0 during the drag.
        prefs.edit().putBoolean("BRIGHTNESS_SET_LOWEST", true).commit()
        launch()
        val slider = views.slider
        val y = slider.height / 2f
        fun touch(action: Int, x: Float) {
            val now = SystemClock.uptimeMillis()
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
        touch(MotionEvent.ACTION_DOWN, slider.width * 0.1f)
        touch(MotionEvent.ACTION_MOVE, slider.width * 0.6f)
        // The label follows ACTION_MOVE at once, while the opacity stays unsaved until ACTION_UP.
        assertEquals("61%", views.sliderValue.text.toString())
        assertEquals(0, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(-1, prefs.getInt("BRIGHTNESS_DIMMER_OPACITY", -1))
        touch(MotionEvent.ACTION_UP, slider.width * 0.6f)
        assertEquals(61, prefs.getInt("BRIGHTNESS_DIMMER_OPACITY", -1))
    }

    @Test
    fun lowestBrightnessIsSavedAndNeedsWriteSettings() {
        val activity = launch()
        click(activity, R.id.brightness_set_lowest_checkbox)
        assertTrue(prefs.getBoolean("BRIGHTNESS_SET_LOWEST", false))
        click(activity, R.id.brightness_set_lowest_checkbox)
        assertFalse(prefs.getBoolean("BRIGHTNESS_SET_LOWEST", true))

        // Write-settings permission is denied from here on. The checkbox refuses to stay checked,
        // saves false and opens the app's manage-write-settings page.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        click(activity, R.id.brightness_set_lowest_checkbox)
        assertFalse(views.setLowestCheckBox.isChecked)
        assertFalse(prefs.getBoolean("BRIGHTNESS_SET_LOWEST", true))
        val request = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.action)
        assertEquals("package:velviro.dimmerapp", request.dataString)
    }

    @Test
    fun shakeSpinnerSavesChoice() {
        addAccelerometer()
        launch()
        views.shakeSpinner.setSelection(2)
        idle()
        assertEquals(2, prefs.getInt("SHAKE_TO_TURN_OFF_INDEX", -1))
        // Choosing index 2 saves both the index and its shake count, 10.
        assertEquals(10, prefs.getInt("SHAKE_TO_TURN_OFF_NUMBER", -1))
    }
}
