/*
 * Declares a Retrofit interface for a news backend, together with the Jackson-mapped types its
 * calls return. Feed and match calls return response wrappers that drop every item whose NewsType
 * is disabled. News, Category, Author and CategoryLabel implement Parcelable by hand, and each
 * Creator must read fields in exactly the order writeToParcel writes them. Paged calls take a
 * nullable page string, and responses carry a nullable next_page id.
 */
package de.ralnelin.meinwerder.modules.newscenter

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import de.ralnelin.meinwerder.config.AppConfig
import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.ResponseBody
import org.threeten.bp.LocalDateTime
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface NewsCenterApi {

    @GET("news")
    fun getNews(@Query("uuid") userId: String) : Single<NewsResponse>

    /**
     * Each entry in categoryPages becomes its own query parameter, named by the key with the Int
     * as its value. A null page is left out of the URL by Retrofit.
     */
    @GET("news")
    fun getNews(@Query("uuid") userId: String, @QueryMap categoryPages: Map<String, Int>, @Query("page") page: String?) : Single<NewsResponse>

    @GET("news")
    fun getNews(@Query("uuid") userId: String, @Query("category") category: String, @Query("page") page: String?) : Single<NewsResponse>

    /**
     * Retrofit repeats the id parameter once for each vararg value, so the ids "a" and "b" produce
     * id=a&id=b.
     */
    @GET("news")
    fun getBookmarkedNews(@Query("uuid") userId: String, vararg @Query("id") newsIds: String): Flowable<NewsResponse>

    @GET("news/{newsId}")
    fun getNewsPage(@Path(value = "newsId") newsId: String): Flowable<Response<ResponseBody>>

    /**
     * A HEAD request returns only the status and headers, so the body type is Void and the extra
     * headers come from the given map.
     */
    @HEAD("news/{newsId}")
    fun getNewsPageHeaders(@Path(value = "newsId") newsId: String, @HeaderMap headers: HashMap<String, String>): Flowable<Response<Void>>

    @GET("news-categories")
    fun getCategories(): Single<CategoriesResponse>

    @GET("match/pre-news")
    fun getNewsPreMatch(@Query("uuid") userId: String) : Single<GameEditorialContentResponse>

    @GET("match/pre-news-more")
    fun getMoreNewsPreMatch(@Query("uuid") userId: String, @Query("page") page: String?) : Single<NewsResponse>

    @GET("match/post-news")
    fun getNewsPostMatch(@Query("uuid") userId: String) : Single<GameEditorialContentResponse>

    @GET("match/post-news-more")
    fun getMoreNewsPostMatch(@Query("uuid") userId: String, @Query("page") page: String?) : Single<NewsResponse>

    /**
     * The returned NewsVoteData holds the server's like and dislike counts and flags for this news
     * id.
     */
    @POST("news/{newsId}/like")
    fun like(@Path(value = "newsId") newsId: String, @Query("uuid") userId: String): Single<NewsVoteData>

    @POST("news/{newsId}/dislike")
    fun dislike(@Path(value = "newsId") newsId: String, @Query("uuid") userId: String): Single<NewsVoteData>


    @GET("member/{playerId}/news")
    fun getPlayerProfileNews(@Path(value = "playerId") playerId: String, @Query("page") page: String?, @Query("uuid") userId: String): Single<NewsResponse>


    @Keep
    data class CategoriesResponse(val categories: List<Category>)

    /**
     * Jackson binds the JSON key hyphenated_name to _hyphenated_name_escaped. That field keeps the
     * raw text and is unescaped only when read through getHyphenated_name.
     */
    @Keep
    data class Category(val id: String, val name: String, val short_name: String?, @param:JsonProperty("hyphenated_name") val _hyphenated_name_escaped: String?, val color: String, val customization_max_value: Int, val img: String?) :
        Parcelable {

        // A customization_max_value of 0 or any negative number means the category is not
        // customizable.
        @JsonIgnore
        fun getCustomizable() = customization_max_value > 0

        // Replaces each two-character sequence of backslash and n with a real line break. A null
        // value stays null.
        @JsonIgnore
        fun getHyphenated_name() = _hyphenated_name_escaped?.replace("\\n", "\n")

        override fun describeContents() = 0

        // Writes the escaped field rather than the unescaped one, so a category rebuilt from a
        // Parcel unescapes the same way. Changing this write order requires the same change in
        // CategoryCreator.
        override fun writeToParcel(out: Parcel, c: Int) = with(out) {
            writeString(id)
            writeString(name)
            writeString(short_name)
            writeString(_hyphenated_name_escaped)
            writeString(color)
            writeInt(customization_max_value)
            writeString(img)
        }

        companion object {
            @JvmField val CREATOR = CategoryCreator()
        }

        class CategoryCreator : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel) = Category(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Category?>(size)
        }
    }

    @Keep
    data class TeamScore(
        @JsonProperty("score")
        val score: Int?,

        @JsonProperty("short_name")
        val shortName: String,

        @JsonProperty("team_logo")
        val logo: String
    )

    /**
     * The match endpoints return two lists, and each is filtered by NewsType.enabled once, when
     * the object is constructed.
     */
    @Keep
    data class GameEditorialContentResponse(
        @JsonProperty("news") private val newsUnfiltered: List<News>,
        @JsonProperty("specials") private val specialsUnfiltered: List<News>,
        @JsonProperty("next_page") val nextPageId: String?
    ) {
        @JsonIgnore
        val news = newsUnfiltered.filter { it.type.enabled }

        @JsonIgnore
        val specials = specialsUnfiltered.filter { it.type.enabled }
    }

    @Keep
    data class NewsResponse(
        @JsonProperty("news") private val newsUnfiltered: List<News>,
        @JsonProperty("next_page") val nextPageId: String?,
        @JsonProperty("newest_item_id") val latestNewsId: String?,
        @JsonProperty("match_state") val matchState: MatchState?
    ) {
        /**
         * Filters once at construction, so HINT items never reach anyone who reads news.
         */
        @JsonIgnore
        val news = newsUnfiltered.filter { it.type.enabled }
    }

    /**
     * The likes, dislikes, liked, disliked and url fields are vars, so they can change after
     * deserialization. Because they are part of a data class, those changes also affect equals and
     * hashCode.
     */
    @Keep
    data class News(
        val id: String,
        val type: NewsType,
        val date: LocalDateTime?,
        val categories: List<CategoryLabel>,
        val img: String?,
        val highline: String?,
        val headline: String?,
        val teaser: String?,
        val authors: List<Author>,
        val word_count: Int,
        val premium: Boolean,
        var likes: Int,
        var dislikes: Int,
        var liked: Boolean,
        var disliked: Boolean,
        var url: String?
    ) : Parcelable {

        /**
         * The URL is rebuilt on every access from the configured base URL. A base B and id "42"
         * give B + "/news/42".
         */
        val detailsUrl: String
            get() {
                return AppConfig.instance.matchcenterBaseUrl + "/news/" + id
            }

        override fun describeContents() = 0

        /**
         * The enum is stored by its name, and the date goes through Java serialization. Each list
         * is written as its size followed by its elements. Booleans are stored as 1 or 0.
         */
        override fun writeToParcel(out: Parcel, c: Int) = with(out) {
            writeString(id)
            writeString(type.name)
            writeSerializable(date)
            writeInt(categories.size)
            // Each CategoryLabel writes its own three strings into the same parcel, one after
            // another.
            categories.forEach { it.writeToParcel(out, 0) }
            writeString(img)
            writeString(highline)
            writeString(headline)
            writeString(teaser)
            writeInt(authors.size)
            authors.forEach { it.writeToParcel(this, 0) }
            writeInt(word_count)
            writeInt(if (premium) 1 else 0)
            writeInt(likes)
            writeInt(dislikes)
            writeInt(if (liked) 1 else 0)
            writeInt(if (disliked) 1 else 0)
            writeString(url)
        }


        companion object {
            @JvmField val CREATOR = NewsCreator()
        }

        class NewsCreator : Parcelable.Creator<News> {
            override fun createFromParcel(parcel: Parcel) = News(
                parcel.readString(),
                NewsType.valueOf(parcel.readString()),
                parcel.readSerializable() as LocalDateTime?,
                parcel.readInt().let {
                    // Reads exactly the number of labels that was written before them. A count of
                    // 0 gives an empty list, and the reading position then moves on to img.
                    val categories = mutableListOf<CategoryLabel>()
                    var i = 0
                    while (i < it) {
                        i++
                        categories += CategoryLabel.CREATOR.createFromParcel(parcel)
                    }
                    categories
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let {
                    // Uses the same count-then-elements layout as the categories list, matching
                    // the authors.size written in writeToParcel.
                    val authors = mutableListOf<Author>()
                    var i = 0
                    while (i < it) {
                        i++
                        authors += Author.CREATOR.createFromParcel(parcel)
                    }
                    authors
                },
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<News?>(size)
        }
    }

    /**
     * These fields are read-only, unlike the matching vote fields in News.
     */
    @Keep
    data class NewsVoteData(
        val id: String,
        val liked: Boolean,
        val likes: Int,
        val disliked: Boolean,
        val dislikes: Int
    )

    @Keep
    data class Author(
        val name: String
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * Author writes only its name, and AuthorCreator reads one string back.
         */
        override fun writeToParcel(out: Parcel, c: Int) = with(out) {
            writeString(name)
        }

        companion object {
            @JvmField val CREATOR = AuthorCreator()
        }

        class AuthorCreator : Parcelable.Creator<Author> {
            override fun createFromParcel(parcel: Parcel) = Author(
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Author?>(size)
        }
    }

    @Keep
    data class CategoryLabel(
        val name: String,
        val id: String,
        val color: String
    ) : Parcelable {

        override fun describeContents() = 0

        /**
         * The field order is name, id, color, and CategoryLabelCreator reads them back in that
         * same order.
         */
        override fun writeToParcel(out: Parcel, c: Int) = with(out) {
            writeString(name)
            writeString(id)
            writeString(color)
        }

        companion object {
            @JvmField val CREATOR = CategoryLabelCreator()
        }

        class CategoryLabelCreator : Parcelable.Creator<CategoryLabel> {
            override fun createFromParcel(parcel: Parcel) = CategoryLabel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<CategoryLabel?>(size)
        }
    }

    @Keep
    enum class NewsType(val enabled: Boolean = true) {
        @field:JsonProperty("article") ARTICLE,
        @field:JsonProperty("quote") QUOTE,
        @field:JsonProperty("photo_gallery") PHOTO_GALLERY,
        @field:JsonProperty("video") VIDEO,
        @field:JsonProperty("breaking") BREAKING,
        @field:JsonProperty("ad") AD,
        @field:JsonProperty("picture_of_the_day") PICTURE,
        @field:JsonProperty("historical_date") HISTORICAL,
        @field:JsonProperty("voting") VOTING,
        @field:JsonProperty("hint") HINT(false);
    }

    /**
     * MatchState is nullable in NewsResponse. When it is present, startDate and both team scores
     * are required.
     */
    @Keep
    data class MatchState (

        @JsonProperty("game_state")
        val gameState: String,

        @JsonProperty("start_date")
        val startDate: LocalDateTime,

        @JsonProperty("team1_score")
        val team1: TeamScore,

        @JsonProperty("team2_score")
        val team2: TeamScore
    ) {

        companion object {

            private var POST = "post"
            private var PRE = "pre"
            private var LIVE = "live"
        }
    }
}
