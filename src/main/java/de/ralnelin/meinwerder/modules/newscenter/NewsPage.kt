/*
 * Holds one page of the news stream, with the id of the next page and the id of the latest news.
 * It exposes those ids through the title and teaser getters of NewsCenterItem. A null nextPageId
 * marks the last page.
 */
package de.ralnelin.meinwerder.modules.newscenter

typealias StreamNewsPage = NewsPage

class NewsPage (
        val nextPageId: String?,
        val newsData: List<NewsItemModel>,
        private val latestNewsId: String?

): NewsCenterItem {

    /**
     * True exactly when nextPageId is non-null, because getTitle returns it.
     */
    fun hasNextPage(): Boolean = getTitle() != null

    override fun getTitle(): String? = nextPageId
    override fun getTeaser(): String? = latestNewsId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsPage) return false
        if (getTitle() != other.getTitle()) return false
        if (newsData != other.newsData) return false
        return getTeaser() == other.getTeaser()
    }

    override fun hashCode(): Int {
        var result = getTitle()?.hashCode() ?: 0
        result = 31 * result + newsData.hashCode()
        result = 31 * result + (getTeaser()?.hashCode() ?: 0)
        return result
    }

    /**
     * The text uses the StreamNewsPage label, the alias this class is also known by.
     */
    override fun toString(): String =
            "StreamNewsPage(nextPageId=${getTitle()}, newsData=$newsData, latestNewsId=${getTeaser()})"
}
