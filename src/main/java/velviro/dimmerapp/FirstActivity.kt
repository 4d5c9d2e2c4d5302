/*
 * Activity that holds the main and about screens in one container and acts as their HostCallbacks.
 * The main screen is placed on a fresh start. The about screen is stacked over it with a
 * back-stack entry, so back or onAboutButtonClick pops back to the main screen. Permission
 * requests open the matching system settings screen for this package. Accessibility is the
 * exception: it starts dimming directly when the service is connected.
 */
package velviro.dimmerapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import host.HostCallbacks
import state.PermissionType
import velviro.dimmerapp.fragments.AboutFragment
import velviro.dimmerapp.fragments.VelviRoFragment

/**
 * Shows the main screen, and the about screen over it, and answers their requests.
 */
class FirstActivity : AppCompatActivity(), HostCallbacks {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first)
        // This is skipped on recreation, because the fragment manager restores the existing
        // fragment; replacing it again would discard that fragment's state.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, VelviRoFragment()).commit()
    }

    /**
     * The about screen is added over the main screen, which keeps its state beneath it.
     */
    override fun showAbout() {
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, AboutFragment())
            .addToBackStack(null).commit()
    }

    override fun onDimmerButtonClick() = showAbout()

    override fun onAboutButtonClick() = supportFragmentManager.popBackStack()

    override fun hasWriteSettingsPermission() = Settings.System.canWrite(this)

    /**
     * The lowest-brightness option is allowed exactly when the app may write system settings.
     */
    override fun isSetLowestAllowed() = hasWriteSettingsPermission()

    override fun stopDimming() {
        ServiceClass.instance?.stopDimming()
    }

    override fun requestPermission(type: PermissionType, shouldNotify: Boolean) {
        val packageUri = Uri.parse("package:$packageName")
        when (type) {
            PermissionType.WRITE_SETTINGS ->
                startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri))
            PermissionType.IGNORE_BATTERY_OPTIMIZATIONS ->
                startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri))
            // shouldNotify matters only here: it adds a toast before sending the user to the
            // accessibility settings.
            PermissionType.ACCESSIBILITY -> {
                val service = ServiceClass.instance
                if (service != null) {
                    service.startDimming()
                } else {
                    if (shouldNotify) Toast.makeText(
                        this, "Turn on the Screen Dimmer accessibility service to dim the screen", Toast.LENGTH_LONG
                    ).show()
                    startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
                }
            }
        }
    }
}
