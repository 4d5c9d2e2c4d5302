/*
 * Drives the colour picker dialog opened from the brightness colour row. The dialog's view tree is
 * searched for the wheel and the bars, and they get synthetic ACTION_DOWN touches. The tests check
 * what is saved, shown on the swatch and overlay, and kept after a relaunch, as well as that
 * Cancel changes nothing.
 */
package velviro.dimmerapp

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import colorbars.AlphaBar
import colorbars.LightnessBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import wheel.ColorWheelView

class ColorPickerTest : AppTest() {
    private lateinit var dialog: AlertDialog

    private fun openPicker(activity: FirstActivity) {
        click(activity, R.id.brightness_color_container)
        // The picker is taken to be the most recently shown dialog.
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { (0 until it.childCount).flatMap { i -> all(it.getChildAt(i)) } } ?: emptyList())

    private inline fun <reified T : View> find() = all(dialog.window!!.decorView).filterIsInstance<T>()

    private fun touch(view: View, x: Float, y: Float) {
        // Only ACTION_DOWN is sent, so each call acts as a single tap at that point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
    }

    private fun swatchColor() = (views.brightnessColorImage.background as ColorDrawable).color

    @Test
    fun colourRowShowsWheelAndLightnessBarWithoutAlphaBar() {
        openPicker(launch())
        assertTrue(dialog.isShowing)
        assertEquals(1, find<ColorWheelView>().size)
        assertEquals(1, find<LightnessBar>().size)
        assertEquals(0, find<AlphaBar>().size)
    }

    @Test
    fun pickedColourIsSavedShownOnOverlayAndKept() {
        // The service must be connected before the switch is turned on, so that an overlay is
        // added.
        connectService()
        val activity = launch()
        click(activity, R.id.fragment_brightness_switch)
        openPicker(activity)
        val wheel = find<ColorWheelView>().single()
        val bar = find<LightnessBar>().single()
        // The hue picked at lightness 0 still shows once the bar is raised again.
        touch(bar, 0f, bar.height / 2f)
        // The right edge of the wheel's middle is hue 0 at full saturation: red.
        touch(wheel, wheel.width - 1f, wheel.height / 2f)
        // The middle of the bar sets lightness 0.5, which gives the dark red below.
        touch(bar, bar.width / 2f, bar.height / 2f)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        val darkRed = Color.HSVToColor(floatArrayOf(0f, 1f, 0.5f))
        assertFalse(dialog.isShowing)
        assertEquals(darkRed, prefs.getInt("BRIGHTNESS_DIMMER_COLOR", 0))
        assertEquals(darkRed, swatchColor())
        assertEquals(darkRed, (overlays().single().background as ColorDrawable).color)
        // A fresh launch must read the saved colour back for the swatch.
        launch()
        assertEquals(darkRed, swatchColor())
    }

    @Test
    fun cancelChangesNothing() {
        openPicker(launch())
        val wheel = find<ColorWheelView>().single()
        touch(wheel, wheel.width - 1f, wheel.height / 2f)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertFalse(prefs.contains("BRIGHTNESS_DIMMER_COLOR"))
        // With nothing saved, the swatch shows the default black.
        assertEquals(Color.BLACK, swatchColor())
    }
}
