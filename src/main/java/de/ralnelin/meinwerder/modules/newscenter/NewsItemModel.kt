/*
 * Pairs a news entry from the news center API with the user's stored data for it, and makes the
 * pair Parcelable by writing both parts back to back. applyVote updates the vote counters of the
 * API part in place, so every holder of this same apiData object sees the new values.
 */
package de.ralnelin.meinwerder.modules.newscenter

import android.os.Parcel
import android.os.Parcelable

import de.ralnelin.meinwerder.modules.db.DbModels

typealias News = NewsItemModel

class NewsItemModel (
        val apiData: NewsCenterApi.News,
        val userData: DbModels.NewsUserData

): Parcelable {

    /**
     * Copies all four vote fields from the server's vote data; nothing else in apiData changes.
     */
    fun applyVote(updated: NewsCenterApi.NewsVoteData) {
        apiData.likes = updated.likes
        apiData.liked = updated.liked
        apiData.dislikes = updated.dislikes
        apiData.disliked = updated.disliked
    }

    /**
     * apiData is written first and userData second. NewsCreator reads them in that same order, so
     * the two must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        apiData.writeToParcel(dest, 0)
        userData.writeToParcel(dest, 0)
    }

    class NewsCreator : Parcelable.Creator<NewsItemModel> {
        override fun createFromParcel(`in`: Parcel): NewsItemModel =
                NewsItemModel(
                        NewsCenterApi.News.CREATOR.createFromParcel(`in`),
                        DbModels.NewsUserData.CREATOR.createFromParcel(`in`))

        override fun newArray(size: Int): Array<NewsItemModel?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsItemModel) return false
        if (apiData != other.apiData) return false
        return userData == other.userData
    }

    override fun hashCode(): Int {
        var result = apiData.hashCode()
        result = 31 * result + userData.hashCode()
        return result
    }

    override fun toString(): String = "News(apiData=$apiData, userData=$userData)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsItemModel> = NewsCreator()
    }
}
