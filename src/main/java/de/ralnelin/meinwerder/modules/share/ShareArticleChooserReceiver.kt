/*
 * Receives the broadcast the share chooser sends after a target is picked and posts the chosen
 * ComponentName on the RxBus, where ShareManager's subscription forwards it to analytics. Failures
 * are logged and reported, not thrown.
 */
package de.ralnelin.meinwerder.modules.share

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.util.RxBus
import com.crashlytics.android.Crashlytics
import app.common.util.logw

class ShareArticleChooserReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // A missing extras bundle throws here and is handled by the catch below.
            val componentName = intent.extras.getParcelable<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
            RxBus.get().post(componentName)
        } catch (e: Throwable) {
            Crashlytics.logException(ShareException("Error extracting component name from share chooser action", e))
            logw("Error extracting component name from share chooser action", e)
        }
    }
}
