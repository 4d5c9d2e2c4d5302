/*
 * Receiver that turns notification button presses into opacity changes or a stop. A step is added
 * to the service's opacity and clamped. The result is then pushed to the overlay, copied to the
 * main screen, saved to preferences, and shown in the main screen's views.
 */
package velviro.dimmerapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import velviro.dimmerapp.fragments.VelviRoFragment

/**
 * Takes the clicks on the dimming notification's buttons.
 */
class NotificationBroadcastRX : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing or unknown extra returns with no change. Stop also returns early, so nothing
        // is saved.
        val step = when (intent.getStringExtra("DIMMER_BUTTON_CLICK")) {
            "INCREASE_BUTTON" -> OPACITY_STEP
            "DECREASE_BUTTON" -> -OPACITY_STEP
            "STOP_DIMMER_BUTTON" -> {
                ServiceClass.instance?.stopDimming()
                return
            }
            else -> return
        }
        // The slider runs from 0 to 100.
        ServiceClass.opacity = (ServiceClass.opacity + step).coerceIn(0, 100)
        // For example, opacity 98 plus a step of 5 clamps to 100, and the overlay alpha becomes
        // 1.0.
        ServiceClass.overlayAlphaUpdater.applyAlpha()
        VelviRoFragment.opacity = ServiceClass.opacity
        context.getSharedPreferences("velviro.dimmerapp.SHARED_FILE", Context.MODE_PRIVATE).edit()
            .putInt("BRIGHTNESS_DIMMER_OPACITY", ServiceClass.opacity).apply()
        VelviRoFragment.opacityUpdater.updateOpacityViews()
    }

    companion object {
        const val OPACITY_STEP = 5
    }
}
