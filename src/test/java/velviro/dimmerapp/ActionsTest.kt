/*
 * Checks the screen's outward actions: the share, website and battery rows each start the expected
 * Intent. It also checks the file lock that SupportActions hands out.
 */
package velviro.dimmerapp

import android.content.Intent
import android.provider.Settings
import app.notification.SupportActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class ActionsTest : AppTest() {
    /**
     * Each call takes the next started Intent off the queue, so the calls must follow the taps in
     * order.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun shareRowOffersStoreLink() {
        click(launch(), R.id.share_app_container)
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("https://play.google.com/store/apps/details?id=velviro.dimmerapp", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun websiteRowOpensSiteOrToastsWithoutApp() {
        // Launched as a first run, so the about screen is showing.
        val activity = launch(firstRun = true)
        click(activity, R.id.about_website)
        val view = started()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://app-site.example/p/info.html", view.dataString)

        // From here, startActivity fails when no activity resolves the Intent, and the app shows a
        // toast instead.
        shadowOf(app).checkActivities(true)
        click(activity, R.id.about_website)
        assertEquals("No Supported App", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun batteryRowRequestsIgnoringOptimizations() {
        click(launch(), R.id.ignore_battery_optimization_container)
        val request = started()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
        assertEquals("package:velviro.dimmerapp", request.dataString)
    }

    @Test
    fun lockIsExclusiveUntilUnlocked() {
        val lock = SupportActions.acquire(app)
        assertNotNull(lock)
        assertTrue(File(app.filesDir, "generatefid.lock").exists())
        // While the first lock is held, a second acquire returns null.
        assertNull(SupportActions.acquire(app))
        lock!!.unlock()
        // Once unlocked, the lock can be taken again. This one is released right away so no lock
        // file stays held.
        SupportActions.acquire(app)!!.unlock()
    }
}
