package valvavik.cocc.cocc_cdids.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Notification channels of the app (API 26 and above).
 */
object MNotificationManager {
    /**
     * A channel whose notifications make no sound, for progress that updates often (downloads).
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createNoSoundChannel(context: Context, channelId: String, channelName: String) {
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
        channel.setSound(null, null)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }
}
