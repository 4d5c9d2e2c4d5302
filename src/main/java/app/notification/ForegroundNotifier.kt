/*
 * Builds the persistent notification for a brightness dimmer. It uses a custom RemoteViews layout
 * whose increase, decrease and stop buttons each fire a broadcast to NotificationBroadcastRX, and
 * a tap on the body opens FirstActivity. Constructing the class registers the notification channel
 * on Android O and later, so an instance must exist before its builder's notification is posted.
 * buildNotification returns the configured builder rather than a built Notification, leaving
 * build() and posting to the caller, and getPendingIntentFlags supplies the flags shared by all
 * four PendingIntents.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import velviro.dimmerapp.FirstActivity
import velviro.dimmerapp.NotificationBroadcastRX
import velviro.dimmerapp.R

class ForegroundNotifier(val context: Context) {
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Used as the content intent of every notification this instance builds.
     */
    val intent: Intent = Intent(context, FirstActivity::class.java)
    /**
     * Serves both as the channel id created in init and as the builder's channel, so the two must
     * stay equal.
     */
    val channelId = "Primary Channel"

    /**
     * Channels exist only from API 26; on older devices the builder's priority and defaults apply
     * instead. Re-creating a channel whose id already exists does not change its importance, so a
     * different importance needs a new channel id.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel =
                NotificationChannel(channelId, "Persistent Notification", importance)
            notificationChannel.description = "Notification for brightness dimmer"
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    fun buildNotification(): NotificationCompat.Builder {
        val pendingIntent: PendingIntent

        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getActivity(
                context,
                69,
                intent,
                getPendingIntentFlags()
            )
        } else {
            PendingIntent.getActivity(
                context,
                69,
                intent,
                getPendingIntentFlags()
            )
        }

        val notificationLayout =
            RemoteViews(context.packageName, R.layout.brightness_dimmer_notification_layout)

        // Each button gets its icon on the view and its own click PendingIntent bound to the same
        // view id.
        notificationLayout.setImageViewResource(
            R.id.button_increase,
            R.drawable.icon_add
        )
        val notificationIntentIncrease = Intent(context, NotificationBroadcastRX::class.java)
        notificationIntentIncrease.putExtra(
            "DIMMER_BUTTON_CLICK",
            "INCREASE_BUTTON"
        )
        notificationIntentIncrease.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // PendingIntent matching ignores extras, so these three broadcast intents differ only in
        // their DIMMER_BUTTON_CLICK value. The distinct request codes 1, 2 and 3 keep them
        // separate; with one shared code, FLAG_UPDATE_CURRENT would overwrite the extras each
        // time, and every button would send STOP_DIMMER_BUTTON.
        val pendingIntentIncrease = PendingIntent.getBroadcast(
            context,
            1,
            notificationIntentIncrease,
            getPendingIntentFlags()
        )
        notificationLayout.setOnClickPendingIntent(
            R.id.button_increase,
            pendingIntentIncrease
        )

        notificationLayout.setImageViewResource(
            R.id.button_decrease,
            R.drawable.icon_remove
        )
        val notificationIntentDecrease = Intent(context, NotificationBroadcastRX::class.java)
        notificationIntentDecrease.putExtra(
            "DIMMER_BUTTON_CLICK",
            "DECREASE_BUTTON"
        )
        notificationIntentDecrease.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntentDecrease = PendingIntent.getBroadcast(
            context,
            2,
            notificationIntentDecrease,
            getPendingIntentFlags()
        )
        notificationLayout.setOnClickPendingIntent(
            R.id.button_decrease,
            pendingIntentDecrease
        )

        notificationLayout.setImageViewResource(
            R.id.button_stop_dimmer,
            R.drawable.icon_power_settings_new
        )
        val notificationIntentExit = Intent(context, NotificationBroadcastRX::class.java)
        notificationIntentExit.putExtra(
            "DIMMER_BUTTON_CLICK",
            "STOP_DIMMER_BUTTON"
        )
        notificationIntentExit.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntentExit = PendingIntent.getBroadcast(
            context,
            3,
            notificationIntentExit,
            getPendingIntentFlags()
        )
        notificationLayout.setOnClickPendingIntent(
            R.id.button_stop_dimmer,
            pendingIntentExit
        )

        // NotificationCompat ignores the channel id below O.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)

        return notificationBuilder.apply {
            setSmallIcon(R.drawable.icon_notification)
            setContentIntent(pendingIntent)
            setContent(notificationLayout)
            // Tapping opens FirstActivity but leaves the notification in place.
            setAutoCancel(false)
            // Places the custom layout inside the system's standard notification header and frame.
            setStyle(NotificationCompat.DecoratedCustomViewStyle())
            // setSilent and setOnlyAlertOnce keep reposts of this notification from sounding or
            // vibrating, despite DEFAULT_ALL below.
            setSilent(true)
            setOnlyAlertOnce(true)
            color = ContextCompat.getColor(context, R.color.primary_color)
            setDefaults(Notification.DEFAULT_ALL)
            // Builder priority only matters before O, where there are no channels; from O on, the
            // channel's IMPORTANCE_HIGH decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                priority =
                    NotificationCompat.PRIORITY_HIGH
            }
        }
    }

    /**
     * FLAG_IMMUTABLE exists from API 23, so it is added only there. FLAG_UPDATE_CURRENT keeps an
     * existing matching PendingIntent but replaces its extras with those of the new intent.
     */
    fun getPendingIntentFlags(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
    }
}
