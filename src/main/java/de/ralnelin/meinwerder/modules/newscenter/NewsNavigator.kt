/*
 * Turns a tap on a news item into the matching screen for the given activity. The target is an
 * external view, a quote dialog, a full-screen image or the news details host. openNews picks the
 * target by news type. openNewsWithList uses the shared filter to decide whether an item opens
 * inside a list of detail pages or falls back to openNews.
 */
package de.ralnelin.meinwerder.modules.newscenter

import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity

import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsHostActivity
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsImageActivity
import de.ralnelin.meinwerder.ui.newscenter.details.NewsDetailsQuoteDialogFragment

class NewsNavigator(private val activity: FragmentActivity) {

    private var hostActivityLauncher = NewsDetailsHostActivity.Companion
    private var quoteDialogLauncher = NewsDetailsQuoteDialogFragment.Companion
    private var imageLauncher = NewsDetailsImageActivity.Companion

    fun openNews(news: NewsItemModel, title: String) {
        when (news.apiData.type) {
            // Ads carry their target URL in teaser, which is parsed and handed to whatever app can
            // view it.
            NewsCenterApi.NewsType.AD -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(news.apiData.teaser)))
            // Quote and image types need img; when it is null, nothing opens.
            NewsCenterApi.NewsType.QUOTE -> news.apiData.img?.let {
                quoteDialogLauncher.newInstance(it).show(activity.supportFragmentManager)
            }
            NewsCenterApi.NewsType.HISTORICAL, NewsCenterApi.NewsType.PICTURE -> news.apiData.img?.let {
                activity.startActivity(imageLauncher.createIntent(activity, it))
            }
            else -> activity.startActivity(hostActivityLauncher.createIntent(activity, news.apiData.id, title))
        }
    }

    fun openNewsWithList(news: NewsItemModel, newsList: List<NewsItemModel>, nextPageId: String?, title: String) {
        // a supported news opens together with the supported news of the list, any other one on its own
        if (listOf(news).filterUnsupportedNewsDetails().isNotEmpty()) {
            // The ids come from the filtered list, so unsupported entries such as ads are skipped.
            // nextPageId is passed on unchanged.
            val newsIdList = newsList.filterUnsupportedNewsDetails().map { it.apiData.id }
            activity.startActivity(hostActivityLauncher.createIntent(activity, news.apiData.id, newsIdList, nextPageId, title))
        } else {
            openNews(news, title)
        }
    }

    fun openPlayerStatusNews(player: TeamcenterApi.ProfileResponse) {
        // status_news_doc_id must be set, because the !! operator throws a NullPointerException
        // otherwise. The title is the first and last name joined by a space.
        activity.startActivity(hostActivityLauncher.createIntent(activity, player.status_news_doc_id!!, "${player.first_name} ${player.last_name}"))
    }

    fun openNewsById(newsId: String, title: String) {
        activity.startActivity(hostActivityLauncher.createIntent(activity, newsId, title))
    }
}
