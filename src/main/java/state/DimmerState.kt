package state

import android.graphics.Color

/**
 * State shared by the main screen, its listeners and the dimming service.
 */
object DimmerState {
    var isFragmentVisible = false
    var isDimmerOn = false

    /** True while the accessibility service is connected. */
    @JvmField
    var serviceRunning = false

    /** The overlay colour when none has been picked. */
    val defaultColor = Color.BLACK
}
