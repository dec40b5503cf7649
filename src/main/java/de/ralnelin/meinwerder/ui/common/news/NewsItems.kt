/*
 * Wraps NewsItemModel instances in row types for the news lists, with data-class equality over the
 * model and the constructor flags. The companion's create picks the row type from the model's
 * NewsType, and createLatest builds the Latest block. Rows expose bookmark and vote state through
 * NewsRowItem, and the filter types test by id whether an item refers to a given model.
 */
package de.ralnelin.meinwerder.ui.common.news

import de.ralnelin.meinwerder.modules.ads.BineosApi
import de.ralnelin.meinwerder.modules.newscenter.NewsCenterApi.NewsType
import de.ralnelin.meinwerder.modules.newscenter.NewsItemModel

/**
 * Model wrappers for news items that can be compared for equality.
 */
interface NewsItems {

    /**
     * News rows read these values from the model, but ad rows throw on every member, so check the
     * row type before reading them.
     */
    interface NewsRowItem {
        val model : NewsItemModel

        val isBookmarked: Boolean

        val likes: Int
        val dislikes: Int

        val isDisliked: Boolean
        val isLiked: Boolean
    }

    object Sentinel

    /**
     * Tells whether an item refers to the given news model.
     */
    interface NewsFilter {
        infix fun matches(model: NewsItemModel): Boolean
    }


    data class Ad(override val model: NewsItemModel, val adData: BineosApi.InstreamAd) : NewsRowItem {

        /**
         * These are typed Nothing, so any read throws UnsupportedOperationException; only model
         * and adData carry data.
         */
        override val isBookmarked: Nothing get() = throw UnsupportedOperationException()
        override val likes: Nothing get() = throw UnsupportedOperationException()
        override val dislikes: Nothing get() = throw UnsupportedOperationException()
        override val isDisliked: Nothing get() = throw UnsupportedOperationException()
        override val isLiked: Nothing get() = throw UnsupportedOperationException()

        /**
         * Mapped once when the row is built, whereas News and Quote map their categories anew on
         * every read.
         */
        val categories = model.apiData.categories
                .map { NewsCategory(it.name, it.color) }
    }

    /**
     * As a filter, it matches when any contained item shares the given model's id.
     */
    data class Latest(val list: List<LatestItem>, val hasMore: Boolean) : NewsFilter {
        data class LatestItem(
                override val model: NewsItemModel
        ) : NewsRowItem {
            /**
             * Read through model on each access, while headline, img, teaser and isPremium below
             * are captured once at construction.
             */
            override val isBookmarked: Boolean get() = model.userData.bookmarked
            override val likes: Int get() = model.apiData.likes
            override val dislikes: Int get() = model.apiData.dislikes
            override val isDisliked: Boolean get() = model.apiData.disliked
            override val isLiked: Boolean get() = model.apiData.liked

            val headline = model.apiData.headline
            val img = model.apiData.img
            val teaser = model.apiData.teaser
            val isPremium = model.apiData.premium
        }

        /**
         * Compares ids only: a model with id 7 matches if any item holds id 7, whatever its vote
         * counts.
         */
        override fun matches(model: NewsItemModel) = list.any { it.model.apiData.id == model.apiData.id }
    }

    /**
     * Produced by create for AD models; adLoaded starts false and, as in Ad, every interaction
     * member throws.
     */
    data class AdPlaceholder(override val model: NewsItemModel, val adLoaded: Boolean = false) : NewsRowItem {
        override val isBookmarked: Nothing get() = throw UnsupportedOperationException()
        override val likes: Nothing get() = throw UnsupportedOperationException()
        override val dislikes: Nothing get() = throw UnsupportedOperationException()
        override val isDisliked: Nothing get() = throw UnsupportedOperationException()
        override val isLiked: Nothing get() = throw UnsupportedOperationException()

        private val categories = model.apiData.categories
                .map { NewsCategory(it.name, it.color) }
    }

    /**
     * Default row for every type except QUOTE and AD; isEditorial is part of equality, so the same
     * model with different flags gives unequal rows.
     */
    data class News(override val model: NewsItemModel, val isEditorial: Boolean) : NewsRowItem, NewsFilter {

        override val isBookmarked: Boolean get() = model.userData.bookmarked
        override val likes: Int get() = model.apiData.likes
        override val dislikes: Int get() = model.apiData.dislikes
        override val isDisliked: Boolean get() = model.apiData.disliked
        override val isLiked: Boolean get() = model.apiData.liked

        /**
         * Returns a new list on every read; img is also a getter, while the other fields are fixed
         * at construction.
         */
        val categories: List<NewsCategory> get() = model.apiData.categories
                .map { NewsCategory(it.name, it.color) }

        val highline = model.apiData.highline
        val img get() = model.apiData.img
        val headline = model.apiData.headline
        /**
         * Each flag tests the single type value, so at most one is true; a PICTURE or HISTORICAL
         * item sets only isHistoricalOrPicture.
         */
        val isPhotoGallery = model.apiData.type == NewsType.PHOTO_GALLERY
        val isVideo = model.apiData.type == NewsType.VIDEO
        val isBreaking = model.apiData.type == NewsType.BREAKING
        val isHistoricalOrPicture = model.apiData.type == NewsType.HISTORICAL || model.apiData.type == NewsType.PICTURE
        val isPremium = model.apiData.premium
        val hasUrl = model.apiData.url != null

        private val teaser = model.apiData.teaser

        override fun matches(model: NewsItemModel): Boolean = model.apiData.id == this.model.apiData.id
    }

    data class Quote(override val model: NewsItemModel, val isEditorial: Boolean) : NewsRowItem, NewsFilter {
        override val isBookmarked: Boolean get() = model.userData.bookmarked
        override val likes: Int get() = model.apiData.likes
        override val dislikes: Int get() = model.apiData.dislikes
        override val isDisliked: Boolean get() = model.apiData.disliked
        override val isLiked: Boolean get() = model.apiData.liked

        val categories: List<NewsCategory> get() = model.apiData.categories
                .map { NewsCategory(it.name, it.color) }

        val highline = model.apiData.highline
        val img = model.apiData.img
        val headline = model.apiData.headline
        val teaser = model.apiData.teaser

        override fun matches(model: NewsItemModel): Boolean = model.apiData.id == this.model.apiData.id
    }

    data class NewsCategory(val name: String, val color: String)

    companion object {
        /**
         * QUOTE gives Quote, AD gives AdPlaceholder, and any other type, such as VIDEO, gives News
         * with isVideo true; Ad rows are never built here.
         */
        fun create(model: NewsItemModel, isEditorial: Boolean = false): NewsRowItem {
            return when (model.apiData.type) {
                NewsType.QUOTE -> Quote(model, isEditorial)
                NewsType.AD -> AdPlaceholder(model)
                else -> News(model, isEditorial)
            }
        }

        /**
         * Wraps every model as a LatestItem in input order, whatever its type.
         */
        fun createLatest(news: List<NewsItemModel>, isHasMore: Boolean) =
                Latest(news.map { Latest.LatestItem(it) }, isHasMore)

    }
}
