/*
 * Keeps, in their order, only news whose API type is article, photo gallery, video, breaking or
 * voting, and drops every other type.
 */
package de.ralnelin.meinwerder.modules.newscenter

fun List<NewsItemModel>.filterUnsupportedNewsDetails() = filter {
    when (it.apiData.type) {
        NewsCenterApi.NewsType.ARTICLE,
        NewsCenterApi.NewsType.PHOTO_GALLERY,
        NewsCenterApi.NewsType.VIDEO,
        NewsCenterApi.NewsType.BREAKING,
        NewsCenterApi.NewsType.VOTING -> true
        else -> false
    }
}
