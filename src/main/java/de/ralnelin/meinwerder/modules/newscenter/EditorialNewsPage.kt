/*
 * Holds one page of editorial news for a match phase. The page has regular news, specials and a
 * flag for whether more news follow, and it can pass between Android components as a Parcelable.
 * writeToParcel writes the parcel layout and the nested creator reads it back in the same order.
 * Each list is stored as a count followed by that many NewsItemModel entries, so both sides must
 * change together. Equality and hashing use only the four constructor values.
 */
package de.ralnelin.meinwerder.modules.newscenter

import android.os.Parcel
import android.os.Parcelable

class EditorialNewsPage (
    val type: MatchPhase,
    val news: MutableList<NewsItemModel>,
    val specials: MutableList<NewsItemModel>,
    val hasMoreNews: Boolean

): Parcelable, NewsCenterItem {

    override fun getTitle(): String? = nextPageId
    override fun getTeaser(): String? = latestNewsId

    /**
     * The layout is the phase name, then the news count and items, then the specials count and
     * items, then hasMoreNews as 1 or 0. Items use NewsItemModel's own parcel format with flags 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeInt(news.size)
        news.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeInt(specials.size)
        specials.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeInt(if (hasMoreNews) 1 else 0)
    }

    class EditorialNewsPageCreator : Parcelable.Creator<EditorialNewsPage> {
        override fun createFromParcel(`in`: Parcel): EditorialNewsPage {
            // valueOf throws IllegalArgumentException if the stored name matches no MatchPhase
            // constant, for example after a constant is renamed.
            val phase = MatchPhase.valueOf(`in`.readString())
            val numNews = `in`.readInt()
            // The count read just before sizes the list; a count of 0 reads no items and gives an
            // empty list.
            val news = ArrayList<NewsItemModel>(numNews)
            (0 until numNews).forEach {
                news.add(NewsItemModel.CREATOR.createFromParcel(`in`))
            }
            val numSpecials = `in`.readInt()
            val specials = ArrayList<NewsItemModel>(numSpecials)
            (0 until numSpecials).forEach {
                specials.add(NewsItemModel.CREATOR.createFromParcel(`in`))
            }
            // Any nonzero int counts as true, which matches the 1 or 0 written in writeToParcel.
            val hasMoreData = `in`.readInt() != 0
            return EditorialNewsPage(phase, news, specials, hasMoreData)
        }

        override fun newArray(size: Int): Array<EditorialNewsPage?> = arrayOfNulls(size)
    }

    private var nextPageId: String? = null
    private var latestNewsId: String? = null

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditorialNewsPage) return false
        if (type != other.type) return false
        if (news != other.news) return false
        if (specials != other.specials) return false
        return hasMoreNews == other.hasMoreNews
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + news.hashCode()
        result = 31 * result + specials.hashCode()
        result = 31 * result + (if (hasMoreNews) 1 else 0)
        return result
    }

    override fun toString(): String =
            "EditorialNewsPage(type=$type, news=$news, specials=$specials, hasMoreNews=$hasMoreNews)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditorialNewsPage> = EditorialNewsPageCreator()
    }
}
