/*
 * Defines the entity types stored through Cupboard (news settings, per-news user data, line-ups
 * and match results) and sets up how they map to SQLite columns. NewsUserData can also be passed
 * in a Parcel, so writeToParcel and ParcelCreator must read and write fields in the same order.
 * registerModels sets the global Cupboard instance through CupboardFactory, with JSON-based
 * converters for LineUpWrapper and MatchResult values, so it has to run before any database
 * access.
 */
package de.ralnelin.meinwerder.modules.db

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.fasterxml.jackson.databind.ObjectMapper

import de.ralnelin.meinwerder.modules.matchcenter.LineUpWrapperColumnAdapter
import de.ralnelin.meinwerder.modules.matchcenter.MatchcenterApi

import dagger.Lazy

import app.cupboard.ext.withEntityConverterFactory
import app.cupboard.reflect.ReflectiveEntityConverter
import nl.qbusict.cupboard.CupboardBuilder
import nl.qbusict.cupboard.CupboardFactory

class DbModels {
  @Keep
  data class NewsSettings(var _id: Long?, val categoryId: String, var value: Int)

  @Keep
  data class NewsUserData(var _id: Long?, val newsId: String, var bookmarked: Boolean) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      // A null _id is written as a single 0 marker, and a present _id as 1 followed by the long,
      // so the reader knows whether a long follows.
      _id?.let {
        parcel.writeInt(1)
        parcel.writeLong(it)
      } ?: parcel.writeInt(0)
      parcel.writeString(newsId)
      parcel.writeInt(if (bookmarked) 1 else 0)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<NewsUserData> = ParcelCreator()
      const val COLUMN_NEWSID = "newsId"
      const val COLUMN_BOOKMARKED = "bookmarked"
    }

    class ParcelCreator : Parcelable.Creator<NewsUserData> {
      /**
       * Reads in exactly the write order: the marker (and the id only if the marker is nonzero),
       * then newsId, then bookmarked; e.g. 0, "n1", 1 gives NewsUserData(null, "n1", true).
       */
      override fun createFromParcel(parcel: Parcel) = NewsUserData(
          if (parcel.readInt() != 0) parcel.readLong() else null,
          parcel.readString(),
          parcel.readInt() != 0
      )

      override fun newArray(size: Int) = arrayOfNulls<NewsUserData>(size)
    }
  }

  @Keep
  data class LineUpData(var _id: Long?, val formationIndex: Int, val dataContent: LineUpWrapper?)

  @Keep
  data class LineUpWrapper(val lineUpUserData: Map<Int, MatchcenterApi.LineUpPlayer>)

  @Keep
  data class MatchResult(var _id: Long?, val state: MatchcenterApi.GameState, val team1Name: String, val team2Name: String)

  fun registerModels(mapper: Lazy<ObjectMapper>) {
    val cupboard = CupboardBuilder()
    cupboard.withEntityConverterFactory(ReflectiveEntityConverter.Factory)
    cupboard.build().register(NewsSettings::class.java)
    cupboard.build().register(NewsUserData::class.java)
    cupboard.build().register(LineUpData::class.java)
    cupboard.build().register(MatchResult::class.java)
    /**
     * A MatchResult held as a field of another entity is stored as one TEXT column of JSON. The
     * mapper is Lazy, so the ObjectMapper is only obtained on the first conversion.
     */
    cupboard.registerFieldConverter(MatchResult::class.java, JsonCursorAdapter(mapper, MatchResult::class.java))
    cupboard.registerFieldConverter(LineUpWrapper::class.java, LineUpWrapperColumnAdapter(mapper))
    cupboard.useAnnotations()
    /**
     * The instance is set globally, so later compartment(db) calls use these converters and the
     * annotation handling.
     */
    CupboardFactory.setCupboard(cupboard.build())
  }

}
