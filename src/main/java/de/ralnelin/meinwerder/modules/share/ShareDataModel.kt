/*
 * Flattens a News into the text fields a share needs, turning null fields into empty strings. It
 * keeps the raw API data for analytics tracking.
 */
package de.ralnelin.meinwerder.modules.share

import de.ralnelin.meinwerder.modules.newscenter.News
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi

data class ShareDataModel(
        val headline: String,
        val teaser: String,
        val image: String,
        val url: String,
        val apiData: NewsCenterApi.News

) {
    companion object Factory {
        /**
         * For example, a null teaser becomes "", so the chooser text for most apps then begins
         * with two newlines.
         */
        fun create(model: News): ShareDataModel {
            return ShareDataModel(
                    url = model.apiData.url ?: "",
                    image = model.apiData.img ?: "",
                    headline = model.apiData.headline ?: "",
                    teaser = model.apiData.teaser ?: "",
                    apiData = model.apiData
            )
        }
    }
}
