package de.ralnelin.meinwerder.ui.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.modules.push.PushDataModel
import de.weserkurier.meinwerder.R

/**
 * Shows a pushed message as a notification: its title and body, the sound of its type (notify, goal_team,
 * goal_opponent; any other or none: notify) on a channel of that sound, and a tap opens the app's start screen
 * at the pushed content (the DEEPLINK_URI the start screen reads). Each notification gets the next id.
 */
class NotificationsPresenter(private val context: Context, private val userSettings: UserSettings) {

    fun showNotification(pushDataModel: PushDataModel) {
        // The type names the sound and also the channel id. Any other value, or none, falls back
        // to notify.
        val sound = when (pushDataModel.sound) {
            PushDataModel.SOUND_GOAL_TEAM -> PushDataModel.SOUND_GOAL_TEAM
            PushDataModel.SOUND_GOAL_OPPONENT -> PushDataModel.SOUND_GOAL_OPPONENT
            else -> PushDataModel.SOUND_NOTIFY
        }
        // Points at the raw resource with the sound's name in this app.
        val soundUri = Uri.parse("android.resource://" + context.packageName + "/raw/" + sound)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from Android O on. Re-creating an existing id leaves its sound as first
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(sound, context.getString(R.string.notification_channel_news),
                    NotificationManager.IMPORTANCE_HIGH).apply {
                setSound(soundUri, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            })
        }
        val open = Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("DEEPLINK_URI", pushDataModel.news.navPathUri.toString())
        // Used both as notification id and as request code. A shared code would let
        // FLAG_UPDATE_CURRENT overwrite an earlier notification's DEEPLINK_URI.
        val id = userSettings.nextSequence()
        val notification = NotificationCompat.Builder(context, sound)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(pushDataModel.news.title)
                .setContentText(pushDataModel.news.body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(pushDataModel.news.body))
                .setSound(soundUri)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
        manager.notify(id, notification)
    }
}
