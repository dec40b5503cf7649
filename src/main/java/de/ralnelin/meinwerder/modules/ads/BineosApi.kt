/*
 * Declares the Retrofit endpoints that fetch and track ads for four recall slots, along with the
 * parcelable models their responses are parsed into. Every endpoint calls the same request.php
 * path, and the zone parameter is what tells the slots apart. Each slot pairs a fetch call with a
 * track call. The fetch call sends ids as repeated extVar[] values and the token as ud[uid], and
 * the track call reports a creative id to that slot's separate tracking zone. Each model writes
 * its fields to a Parcel, and its CREATOR reads them back in the same order, so the write and read
 * sides must be changed together.
 */
package de.ralnelin.meinwerder.modules.ads

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import de.ralnelin.meinwerder.config.AppConfig
import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit API of the Bineos ad server. The zone defaults to the configured zone of each ad type.
 */
interface BineosApi {

    //<editor-fold desc="Recall 1">

    @GET("request.php")
    fun getInterstitialAd(
            @Query("zone") zone: String = AppConfig.Ads.instance.zoneRecall1,
            @Query("extVar[]") userId: String,
            @Query("extVar[]") contentId: String,
            @Query("ud[uid]") iidToken: String
    ): Flowable<AdResponse<BannerAd>>

    /**
     * Reports a shown creative as extCfg[crId][] against slot 1's tracking zone. Because zone has
     * a default and sits between two required parameters, a caller that keeps the default must
     * pass iidToken by name.
     */
    @GET("request.php")
    fun trackInterstitialAd(
            @Query("extCfg[crId][]") creativeId: String,
            @Query("zone") zone: String = AppConfig.Ads.instance.zoneRecall1TrackCr,
            @Query("ud[uid]") iidToken: String
    ): Single<ResponseBody>
    //</editor-fold>

    //<editor-fold desc="Recall 2">
    @GET("request.php")
    fun getAdhesiveAd(
            @Query("zone") zone: String = AppConfig.Ads.instance.zoneRecall2,
            @Query("extVar[]") userId: String,
            @Query("extVar[]") contentId: String,
            @Query("ud[uid]") iidToken: String
    ): Flowable<AdResponse<BannerAd>>

    /**
     * Tracking call for slot 2, built the same way as the slot 1 call, with the same
     * named-argument need for iidToken.
     */
    @GET("request.php")
    fun trackAdhesiveAd(
            @Query("extCfg[crId][]") creativeId: String,
            @Query("zone") zone: String = AppConfig.Ads.instance.zoneRecall2TrackCr,
            @Query("ud[uid]") iidToken: String
    ): Single<ResponseBody>
    //</editor-fold>

    //<editor-fold desc="Recall 3">
    @GET("request.php")
    fun getCardbackAd(
            @Query("zone") zone: String = AppConfig.Ads.instance.zoneRecall3,
            @Query("extVar[]") userId: String,
            @Query("extVar[]") contentId: String,
            @Query("ud[uid]") iidToken: String
    ): Single<AdResponse<CardbackAd>>

    /**
     * Tracking call for slot 3, with the default zone taken from zoneRecall3TrackCr.
     */
    @GET("request.php")
    fun trackCardbackAd(
            @Query("extCfg[crId][]") creativeId: String,
            @Query("zone") zone: String = AppConfig.Ads.instance.zoneRecall3TrackCr,
            @Query("ud[uid]") iidToken: String
    ): Single<ResponseBody>
    //</editor-fold>

    //<editor-fold desc="Recall 4">
    @GET("request.php")
    fun getInstreamAds(
            @Query("zone") zone: String = AppConfig.Ads.instance.zoneRecall4,
            @Query("extVar[]") platform: String = "os:Android",
            @Query("extVar[]") postRollList: List<String>,
            @Query("extVar[]") userId: String,
            @Query("extVar[]") contentId: String,
            @Query("extVar[]") targeting: String,
            @Query("extVar[]") extraTargeting: String,
            @Query("ud[uid]") iidToken: String
    ): Single<AdResponse<InstreamAd>>

    /**
     * Tracking call for slot 4; the creative id passed here would normally be an
     * InstreamAd.creativeId converted to a String.
     */
    @GET("request.php")
    fun trackInstreamAd(
            @Query("extCfg[crId][]") creativeId: String,
            @Query("zone") zone: String = AppConfig.Ads.instance.zoneRecall4TrackCr,
            @Query("ud[uid]") iidToken: String
    ): Single<ResponseBody>
    //</editor-fold>

    @Keep
    class AdResponse<out T : Parcelable>(val ads: List<T>) : Parcelable {
        // Writes the list size first and then each element with writeParcelable, which stores the
        // element's class along with its data. This lets createFromParcel rebuild a mixed or empty
        // list without knowing T. For example, two banners are written as the int 2 followed by
        // two class-tagged entries.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(ads.size)
            ads.forEach { creative ->
                parcel.writeParcelable(creative, flags)
            }
        }

        // No file descriptors are written, so no content flags are set.
        override fun describeContents() = 0x0

        companion object {
            /**
             * The creator is typed with Parcelable elements because T is not stored in the parcel,
             * so readers must cast the elements back to their concrete class.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<AdResponse<Parcelable>> = object : Parcelable.Creator<AdResponse<Parcelable>> {
                override fun createFromParcel(source: Parcel): AdResponse<Parcelable> {
                    // Reads the size written first by writeToParcel and uses it both as the list
                    // capacity and as the loop count; a count of 0 yields an empty AdResponse.
                    val count = source.readInt()
                    return ArrayList<Parcelable>(count).let { list ->
                        repeat(count) {
                            // Each element's stored class name is resolved through this class
                            // loader, and the element is then built by that class's own CREATOR.
                            list.add(source.readParcelable<Parcelable>(AdResponse::class.java.classLoader))
                        }
                        return@let AdResponse(list)
                    }
                }

                // Required by Parcelable.Creator; returns an array of nulls of the requested size.
                override fun newArray(size: Int): Array<AdResponse<Parcelable>?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Banner creative returned for slots 1 and 2. It can be shown either as HTML or as an image
     * that links to clickUrl, and minOpenSeconds defaults to 0 when absent.
     */
    @Keep
    data class BannerAd(
            val advertiserId: Long? = null,
            val creativeId: Long,
            val creativeType: String,
            val imageUrl: String? = null,
            val clickUrl: String? = null,
            val html: String? = null,
            val minOpenSeconds: Int = 0
    ) : Parcelable {
        // Showable if it carries HTML or an image together with its click URL
        val isValid: Boolean
            get() = isHtml || isImg
        /**
         * Only checks for null, so an empty HTML string still counts as HTML; isHtml and isImg can
         * both be true at the same time.
         */
        val isHtml: Boolean
            get() = html != null
        /**
         * An image without a click URL, or a click URL without an image, does not make the ad an
         * image ad.
         */
        val isImg: Boolean
            get() = imageUrl != null && clickUrl != null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A nullable Long cannot go through writeLong, so a presence flag is written first. A
            // null advertiserId becomes just the int 0, while 42 becomes the int 1 followed by the
            // long 42.
            if (advertiserId != null) {
                parcel.writeInt(1)
                parcel.writeLong(advertiserId)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeLong(creativeId)
            parcel.writeString(creativeType)
            // writeString accepts null, so absent URLs and HTML round-trip as null.
            parcel.writeString(imageUrl)
            parcel.writeString(clickUrl)
            parcel.writeString(html)
            parcel.writeInt(minOpenSeconds)
        }

        override fun describeContents() = 0x0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BannerAd> = object : Parcelable.Creator<BannerAd> {
                // The arguments are evaluated top to bottom, matching the write order. The flag
                // decides whether a long follows, so reordering these lines would misalign every
                // later field.
                override fun createFromParcel(source: Parcel): BannerAd = BannerAd(
                        advertiserId = if ((source.readInt() == 0)) null else source.readLong(),
                        creativeId = source.readLong(),
                        creativeType = source.readString(),
                        imageUrl = source.readString(),
                        clickUrl = source.readString(),
                        html = source.readString(),
                        minOpenSeconds = source.readInt()
                )

                override fun newArray(size: Int): Array<BannerAd?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Cardback creative for slot 3. It uses the same null flag for advertiserId as BannerAd, but
     * its image URL is required.
     */
    @Keep
    data class CardbackAd(
            val advertiserId: Long? = null,
            val creativeId: Long,
            val imageUrl: String
    ) : Parcelable {
        /**
         * The layout is flag, optional advertiserId, creativeId, then imageUrl; the CREATOR below
         * must read in exactly this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (advertiserId != null) {
                parcel.writeInt(1)
                parcel.writeLong(advertiserId)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeLong(creativeId)
            parcel.writeString(imageUrl)
        }

        override fun describeContents() = 0x0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CardbackAd> = object : Parcelable.Creator<CardbackAd> {
                override fun createFromParcel(source: Parcel): CardbackAd = CardbackAd(
                        advertiserId = if (source.readInt() == 0) null else source.readLong(),
                        creativeId = source.readLong(),
                        imageUrl = source.readString()
                )

                override fun newArray(size: Int): Array<CardbackAd?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Instream creative for slot 4. All its fields are non-null, so they are written directly
     * without presence flags.
     */
    @Keep
    data class InstreamAd(
            val advertiserId: Long,
            val creativeId: Long,
            val imageUrl: String,
            val clickUrl: String
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(advertiserId)
            parcel.writeLong(creativeId)
            parcel.writeString(imageUrl)
            parcel.writeString(clickUrl)
        }

        override fun describeContents() = 0x0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<InstreamAd> = object : Parcelable.Creator<InstreamAd> {
                // Reads the four fields in the same order writeToParcel wrote them.
                override fun createFromParcel(source: Parcel): InstreamAd = InstreamAd(
                        advertiserId = source.readLong(),
                        creativeId = source.readLong(),
                        imageUrl = source.readString(),
                        clickUrl = source.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<InstreamAd>(size)
            }
        }
    }
}
