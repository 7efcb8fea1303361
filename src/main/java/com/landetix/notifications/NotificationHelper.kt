/*
 * Posts one system notification that opens MainActivity with the message's type, action and
 * etching id as extras. The notification id serves as both the pending-intent request code and the
 * notify id, so each id has its own tap target and its own slot in the shade.
 */
package com.landetix.notifications

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.landetix.MainActivity
import com.landetix.R

class NotificationHelper(private val context: Context, private val notificationId: Int) {

    @SuppressLint("MissingPermission")
    fun showNotification(title: String, body: String, type: String?, action: String?, etchingId: String?) {
        val manager = NotificationManagerCompat.from(context)
        // Registered on every call; registering a channel id that already exists does not create a
        // second channel.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName("Notificaciones")
                .build()
        )
        // CLEAR_TOP brings an existing MainActivity to the front instead of stacking a new one;
        // the extras carry the message fields to it.
        val intent = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("type", type)
            .putExtra("action", action)
            .putExtra("etching_id", etchingId)
        // A request code equal to notificationId keeps pending intents apart per id, and
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same id.
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // Posting again with the same id replaces the earlier notification rather than adding one.
        manager.notify(notificationId, notification)
    }

    private companion object {
        const val CHANNEL_ID = "etch_notifications"
    }
}
