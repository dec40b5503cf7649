/*
 * Checks that NotificationsPresenter turns pushed data into notifications whose channel follows
 * the sound. goal_opponent and goal_team get channels with those names, and a missing sound gets
 * notify. Each channel's sound is the raw resource of the same name, and the title and text come
 * from the news JSON. A tap must open the launcher activity with the pushed navPath in
 * DEEPLINK_URI. show parses the JSON with a Kotlin-aware ObjectMapper and passes it, with its
 * sound, to a new presenter.
 */
package de.ralnelin.meinwerder.ui.notifications

import android.app.NotificationManager
import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.modules.push.PushDataModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsPresenterTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Shadowed by Robolectric, which keeps the posted notifications for allNotifications below.
     */
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** The message's data as FirebaseService reads it: the "news" JSON and the "sound". */
    private fun show(sound: String?) = NotificationsPresenter(context, UserSettings(context)).showNotification(PushDataModel(
            news = ObjectMapper().registerKotlinModule().readValue(
                    """{"title": "Tor!", "body": "1:0 in der 12. Minute", "navPath": "/match/185300"}""",
                    PushDataModel.News::class.java),
            sound = sound))

    @Test
    fun aPushedMessageBecomesANotificationWithTheSoundOfItsType() {
        // The three calls come in a fixed order, so the channel ids can be compared as a list in
        // that same order.
        show("goal_opponent")
        show(null)
        show("goal_team")

        val shown = shadowOf(manager).allNotifications
        // The middle entry shows that a null sound maps to the notify channel.
        assertEquals(listOf("goal_opponent", "notify", "goal_team"), shown.map { it.channelId })
        for (notification in shown) {
            // Each channel's sound URI points to the raw resource named like the channel, for
            // example raw/goal_team for the goal_team channel.
            assertEquals("android.resource://de.weserkurier.meinwerder/raw/" + notification.channelId,
                    manager.getNotificationChannel(notification.channelId).sound.toString())
            assertEquals("Tor!", shadowOf(notification).contentTitle)
            assertEquals("1:0 in der 12. Minute", shadowOf(notification).contentText)
        }
        // a tap opens the start screen at the pushed content
        val open = shadowOf(shown[0].contentIntent).savedIntent
        assertEquals("/match/185300", open.getStringExtra("DEEPLINK_URI"))
        // Resolving the tap intent must give the same component as the package's launch intent.
        assertEquals(context.packageManager.getLaunchIntentForPackage(context.packageName)!!.component,
                context.packageManager.resolveActivity(open, 0)!!.activityInfo.let { android.content.ComponentName(it.packageName, it.name) })
    }
}
