package host

import state.PermissionType

/**
 * What the main and about screens ask of the activity that hosts them.
 */
interface HostCallbacks {
    fun hasWriteSettingsPermission(): Boolean

    fun requestPermission(type: PermissionType, shouldNotify: Boolean)

    fun onDimmerButtonClick()

    fun onAboutButtonClick()

    fun stopDimming()

    fun showAbout()

    fun isSetLowestAllowed(): Boolean
}
