/*
 * Turns an incoming intent into an intent for the start screen. An http or https view intent has
 * its URL sent to the REST API to look up a document id. Each I/O failure of that lookup is
 * retried under the predicate below. The response then becomes either a news-detail model or a
 * model parsed from the link itself. Every other intent falls back to a plain start-screen intent.
 */
package de.ralnelin.meinwerder.modules.deeplinks

import android.content.Context
import android.content.Intent
import de.ralnelin.meinwerder.ui.StartActivity
import de.ralnelin.meinwerder.ui.u.DeepLinkModel
import dagger.Lazy
import io.reactivex.Flowable
import io.reactivex.functions.BiPredicate
import java.io.IOException
import app.common.util.logd

class DeeplinkResolver(private val api: Lazy<RedfactRestApi>) {

    fun resolve(c:Context, d:Intent):Flowable<Intent> {
        // A null data URI gives a null scheme, which is not in the list, so such intents take the
        // default path.
        if (d.action == android.content.Intent.ACTION_VIEW && listOf("http","https").contains(d.data?.scheme)) {
            return api.get()
                    .getDocumentIdFromUrl(d.dataString)
                    .retry(RetryOnIoErrorPredicate)
                    .map { it ->
                        logd("[deeplink] resolved deeplink: $it")
                        // A response without a dcid still opens the app, using the raw link; a
                        // dcid is prefixed with "wk-" to form the news-detail id.
                        StartActivity.factory.createModelIntent(
                                if (it.dcid == null)
                                    DeepLinkModel.fromUri(d.data)
                                else
                                    DeepLinkModel(
                                            DeepLinkModel.NavScreenEnum.NEWS_DETAILS,
                                            "wk-" + it.dcid),
                                c)
                    }
        }
        logd("[deeplink] unknown scheme/action: show default")
        return Flowable.just(Intent(c,StartActivity::class.java))
    }


    /**
     * Predicate on retries: retry on IOExceptions while the retry count is below 2.
     */
    private object RetryOnIoErrorPredicate : BiPredicate<Int, Throwable> {
        override fun test(count:Int, error:Throwable):Boolean {
            // RxJava passes a count starting at 1, so count < 2 allows exactly one resubscription
            // after the first IOException; any other error is passed downstream at once.
            return count < 2 && error is IOException
        }
    }
}

/** The start screen's intent factory under the name the resolver uses. */
private val StartActivity.Companion.factory get() = this
