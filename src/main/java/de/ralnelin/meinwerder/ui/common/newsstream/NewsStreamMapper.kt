/*
 * Turns match-center and news-center responses into flat lists of adapter items for news streams,
 * plus an optional live-match header item. Each mapper is stateless and returns a fresh list, so
 * callers may invoke them in any order.
 */
package de.ralnelin.meinwerder.ui.common.newsstream

import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi
import de.ralnelin.meinwerder.modules.newscenter.EditorialNewsPage
import de.ralnelin.meinwerder.modules.newscenter.MatchPhase
import de.ralnelin.meinwerder.modules.newscenter.StreamNewsPage
import de.ralnelin.meinwerder.ui.common.news.NewsItems
import org.threeten.bp.LocalDateTime

internal object NewsStreamMapper {
    /**
     * Yields null unless the match is live; a live match whose start date is still after the
     * current local time shows "-:-" instead of the team scores.
     */
    fun mapLiveMatch(match: MatchcenterApi.MatchResultResponse): LiveMatchItem? {
        if (match.game_state != MatchcenterApi.GameState.LIVE) {
            return null
        }

        return LiveMatchItem(team1Name = match.result.team1.short_name,
                team1Logo = match.result.team1.img,
                team2Name = match.result.team2.short_name,
                team2Logo = match.result.team2.img,
                score = if (match.result.start_date.isAfter(LocalDateTime.now())) "-:-" else "${match.result.team1.score} : ${match.result.team2.score}")
    }

    /**
     * Plain holder of display strings for the live-match header.
     */
    internal class LiveMatchItem(val team1Name: String, val team1Logo: String, val team2Name: String, val team2Logo: String, val score: String)

    fun mapEditorialPage(editorialPage: EditorialNewsPage): List<Any> {
        val items = ArrayList<Any>()

        /**
         * Built once, then placed above the specials for prematch pages or below them for
         * postmatch pages; an empty latest list is never added.
         */
        val latestNews = NewsItems.createLatest(editorialPage.news, editorialPage.hasMoreNews)

        // latest news on top of match
        if (editorialPage.type == MatchPhase.PREMATCH && !latestNews.list.isEmpty()) {
            items.add(latestNews)
        }

        // special news
        items.addAll(editorialPage.specials.map { NewsItems.create(it, true) })

        // latest news at bottom
        if (editorialPage.type == MatchPhase.POSTMATCH && !latestNews.list.isEmpty()) {
            items.add(latestNews)
        }

        return items
    }

    fun mapNewsPage(newsPage: StreamNewsPage, streamType: NewsStreamFragment.Type): List<Any> {
        val items = ArrayList<Any>()

        items.addAll(newsPage.newsData.map { NewsItems.create(it) })

        // The end-of-stream sentinel is appended only on the last page and only for the four
        // stream types listed in the first branch; the other types end without it.
        if (!newsPage.hasNextPage()) {
            var sentinel: NewsItems.Sentinel? = null
            when (streamType) {
                NewsStreamFragment.Type.MY_NEWS,
                NewsStreamFragment.Type.PLAYER_NEWS,
                NewsStreamFragment.Type.NEWS_POSTMATCH_MORE,
                NewsStreamFragment.Type.NEWS_PREMATCH_MORE -> sentinel = NewsItems.Sentinel
                NewsStreamFragment.Type.NEWS_PREMATCH,
                NewsStreamFragment.Type.NEWS_POSTMATCH,
                NewsStreamFragment.Type.BOOKMARKS -> {
                }
            }

            if (sentinel != null) {
                items.add(sentinel)
            }
        }

        return items
    }
}
