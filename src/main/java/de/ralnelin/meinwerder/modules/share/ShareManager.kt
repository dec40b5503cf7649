/*
 * Shares news articles through a system chooser built from every installed app that accepts
 * plain-text sends, and shares bitmaps directly to Facebook or Twitter. On API 22 and above, the
 * chooser gets an IntentSender for ShareArticleChooserReceiver. That receiver posts the chosen
 * component on the RxBus, where the subscription held here passes it to analytics. Only one
 * subscription is kept, because each chooser share disposes the previous one. Failures are shown
 * to the user as a toast.
 */
package de.ralnelin.meinwerder.modules.share

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import app.util.RxBus
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.config.AppConfig
import de.ralnelin.meinwerder.modules.newscenter.News
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import com.facebook.share.widget.ShareDialog
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.ShareHashtag
import app.common.util.isAppInstalled
import app.common.util.toast

class ShareManager(
        private val activity: FragmentActivity,
        private val analytics: AnalyticsTracker,
        private val eventBus: RxBus
) {
    /**
     * Holds the analytics subscription of the latest chooser share; it starts empty so the first
     * dispose() has nothing to cancel.
     */
    private var subscription: Disposable = Disposables.empty()

    /** For a screen's fragment: shares from its activity. */
    constructor(fragment: Fragment, analytics: AnalyticsTracker, eventBus: RxBus) : this(fragment.requireActivity(), analytics, eventBus)

    private fun shareViaChooser(contentToShare: ShareDataModel) {
        val queryIntent = Intent(Intent.ACTION_SEND)
        queryIntent.type = "text/plain"
        // Finds the activities that accept text/plain ACTION_SEND; each one becomes an explicit
        // intent below.
        val resInfo = activity.packageManager.queryIntentActivities(queryIntent, 0)
        val intentList = mutableListOf<Intent>()

        for (resolveInfo in resInfo) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_SUBJECT, contentToShare.headline)
            val packageName = resolveInfo.activityInfo.packageName
            // Facebook gets only the URL, and Twitter gets the URL plus a space and the hashtag.
            // Every other app gets the teaser, a blank line, then the URL; for example, teaser
            // "Sieg" and URL "u" give "Sieg\n\nu".
            val content = when (packageName) {
                NewsStream.FACEBOOK.packageName() -> contentToShare.url
                NewsStream.TWITTER.packageName() -> contentToShare.url + " ${AppConfig.instance.hashtag}"
                else -> contentToShare.teaser + "\n\n" + contentToShare.url
            }
            intent.putExtra(Intent.EXTRA_TEXT, content)
            intent.type = "text/plain"
            intent.`package` = resolveInfo.activityInfo.packageName
            // Setting the class pins each intent to exactly one target activity.
            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
            intentList.add(intent)
        }
        try {
            val chooser = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // the chosen app is reported back through ShareArticleChooserReceiver
                subscription.dispose()
                // The subscription is made before the chooser starts so that the receiver's post
                // for this share is caught.
                subscription = eventBus.subscribe(ComponentName::class) {
                    analytics.trackSocialShare(contentToShare.apiData, it)
                }

                val broadcastIntent = Intent(activity.applicationContext, ShareArticleChooserReceiver::class.java)
                // The fixed request code with FLAG_UPDATE_CURRENT makes every share reuse and
                // update the same PendingIntent.
                val pendingIntent = PendingIntent.getBroadcast(activity, 836451003, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                // The first target becomes the chooser's main intent and the rest go in as
                // EXTRA_INITIAL_INTENTS. With no matching apps, removeAt(0) throws, and the catch
                // shows the error toast.
                Intent.createChooser(intentList.removeAt(0), activity.getString(R.string.share_chooser_title), pendingIntent.intentSender)
            } else {
                Intent.createChooser(intentList.removeAt(0), activity.getString(R.string.share_chooser_title))
            }
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray<Parcelable>())
            activity.startActivity(chooser)
        } catch (e: Throwable) {
            activity.toast(R.string.share_error_text)
        }
    }

    fun shareWithApp(bitmap: Bitmap, shareWith: NewsStream) {
        // Only FACEBOOK and TWITTER are handled; any other stream does nothing.
        when (shareWith) {
            NewsStream.FACEBOOK -> {
                val packageManager = activity.packageManager
                // The dialog is shown if either Facebook package is installed, and otherwise only
                // a toast appears.
                if (packageManager.isAppInstalled("com.facebook.orca") || packageManager.isAppInstalled("com.facebook.katana")) {
                    ShareDialog(activity).show(
                            SharePhotoContent.Builder().addPhoto(SharePhoto.Builder().setBitmap(bitmap).setCaption(activity.getString(R.string.share_content_caption)).build()).setShareHashtag(ShareHashtag.Builder().setHashtag(AppConfig.instance.hashtag).build()).build()
                    )
                } else {
                    activity.toast(R.string.share_error_text)
                }
            }
            NewsStream.TWITTER -> {
                // The bitmap is stored in the media store, which returns its URI string, or null
                // on failure; the tweet needs that URI.
                val imagePath: String? = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "title", null)
                if (imagePath == null) {
                    activity.toast(R.string.share_error_text)
                } else {
                    TweetComposer.Builder(activity).text(activity.getString(R.string.share_content_caption) + " ${AppConfig.instance.hashtag}").image(Uri.parse(imagePath)).show()
                }
            }
            else -> Unit
        }
    }

    fun share(news: News) {
        // Article shares always go through the chooser, never through shareWithApp.
        shareViaChooser(ShareDataModel.create(news))
    }
}
