/*
 * Declares a Retrofit interface that fetches a team roster, one player's profile and a bundle of
 * player statistics, each as an RxJava Flowable. It also declares the Jackson-mapped models those
 * responses are parsed into. Enum constants are bound to their JSON strings with @JsonProperty and
 * carry Android string or drawable resource ids for display. Several models implement Parcelable
 * by hand: writeToParcel writes fields in a fixed order, and the matching Creator must read them
 * back in exactly that order, handing nested objects to their own writeToParcel or CREATOR. A
 * nullable number is stored as a 0/1 flag followed by the value only when present, and a list is
 * stored as a count followed by its items.
 */
package de.ralnelin.meinwerder.modules.teamcenter

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.weserkurier.meinwerder.R

import io.reactivex.Flowable

import org.threeten.bp.LocalDate

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The paths are relative, so they resolve against whatever base URL the Retrofit instance is built
 * with.
 */
interface TeamcenterApi {

    @GET("roster")
    fun getRoster(): Flowable<RosterResponse>

    /**
     * The playerId argument is substituted into the {playerId} segment of the path.
     */
    @GET("member/{playerId}")
    fun getPlayerProfile(@Path("playerId") playerId: String): Flowable<ProfileResponse>

    @GET("bundle")
    fun getPlayerStatsBundle(): Flowable<PlayerStatsBundle>

    /**
     * Each constant passes only titleRes, so iconRes takes its default of 0 for every role.
     * Parcelling uses the constant name, such as DEFENCE, not the JSON string "defender".
     */
    @Keep
    enum class MemberRole(val titleRes: Int, val iconRes: Int = 0) {
        @JsonProperty("goalkeeper")
        GOALKEEPER(R.string.player_role_goalkeeper),

        @JsonProperty("defender")
        DEFENCE(R.string.player_role_defence),

        @JsonProperty("midfielder")
        MIDFIELD(R.string.player_role_midfield),

        @JsonProperty("forward")
        FORWARD(R.string.player_role_forward),

        @JsonProperty("coach")
        COACH(R.string.player_role_coach)
    }

    /**
     * ACTIVE and BORROWED have no image, so imgRes is null for them. Every other status maps to a
     * drawable. MemberStatus parcels the constant's name and restores it with valueOf, so renaming
     * a constant changes what a parcel contains.
     */
    @Keep
    enum class MemberStatusType(val imgRes: Int? = null) {
        @JsonProperty("active")
        ACTIVE(null),

        @JsonProperty("borrowed")
        BORROWED(null),

        @JsonProperty("blocked")
        BLOCKED(R.drawable.ic_inact_eject),

        @JsonProperty("hurt")
        HURT(R.drawable.ic_inact_hurt),

        @JsonProperty("loan")
        LOAN(R.drawable.ic_inact_loan),

        @JsonProperty("u23")
        U23(R.drawable.ic_inact_u_23),

        @JsonProperty("injured")
        INJURED(R.drawable.ic_inact_critical_injured)
    }

    @Keep
    data class PlayerProfileRating(
            val average: Float,
            val season: String,
            val min_value: Float,
            val max_value: Float,
            val history: List<Float>
    )

    @Keep
    data class MemberStatus(
            val id: MemberStatusType,
            val label: String
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MemberStatus> = MemberStatusCreator()
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The enum is written by name and the label follows it. createFromParcel reads the same
         * two strings in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id.name)
            parcel.writeString(label)
        }

        class MemberStatusCreator : Parcelable.Creator<MemberStatus> {
            /**
             * valueOf turns the written constant name back into the enum. Swapping the two reads
             * would feed the label to valueOf.
             */
            override fun createFromParcel(parcel: Parcel): MemberStatus {
                return MemberStatus(
                        MemberStatusType.valueOf(parcel.readString()),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<MemberStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Roster entry. Its parcel layout embeds a MemberStatus directly, so the two classes' write
     * and read orders are coupled.
     */
    @Keep
    data class Member(
            val id: String,
            val role: MemberRole,
            val thumbnail_img_url: String,
            val first_name: String,
            val last_name: String,
            val player_number: Int?,
            val status: MemberStatus,
            val status_text: String?,
            val action_img_url: String
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Member> = MemberCreator()
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order here defines the parcel layout, and MemberCreator reads in exactly this
         * order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(role.name)
            parcel.writeString(thumbnail_img_url)
            parcel.writeString(first_name)
            parcel.writeString(last_name)
            // A presence flag makes the nullable number fit Parcel's int API. For example, 7 is
            // written as the ints 1 then 7, and null is written as a single 0.
            if (player_number != null) {
                parcel.writeInt(1)
                parcel.writeInt(player_number)
            } else {
                parcel.writeInt(0)
            }
            // The status is written inline rather than through writeParcelable, so no class name
            // precedes it. The reader must call MemberStatus.CREATOR at exactly this position.
            status.writeToParcel(parcel, 0)
            // status_text may be null. Parcel.writeString accepts null and readString returns it.
            parcel.writeString(status_text)
            parcel.writeString(action_img_url)
        }

        class MemberCreator : Parcelable.Creator<Member> {
            /**
             * The reads mirror writeToParcel one for one. The conditional reads the flag and then
             * reads a second int only when the flag is non-zero, which keeps later reads aligned.
             */
            override fun createFromParcel(parcel: Parcel): Member {
                return Member(
                        parcel.readString(),
                        MemberRole.valueOf(parcel.readString()),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        MemberStatus.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Member?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Body of the roster request.
     */
    @Keep
    data class RosterResponse(
            val members: List<Member>
    )

    @Keep
    data class Nationality(
            val label: String
    )

    /**
     * One entry per league, identified by the league field. The percent fields are Doubles, while
     * all counts are Ints.
     */
    @Keep
    data class FieldStatsModel(
        val league: SeasonApi.League,
        val games_played: Int,
        val substitute_off: Int,
        val substitute_on: Int,
        val time_played_min: Int,
        val goals: Int,
        val goal_assists: Int,
        val touches: Int,
        val total_passes: Int,
        val key_passes: Int,
        val goals_percent: Double,
        val duels_won_percent: Double,
        val successful_passes_percent: Double,
        val yellow_cards: Int,
        val red_cards: Int,
        val duels: Int,
        val duels_won: Int,
        val duels_lost: Int,
        val total_shots: Int,
        val total_fouls_won: Int,
        val total_fouls_conceded: Int,
        val shots_on_target: Int,
        val offsides: Int,
        val successful_dribbles: Int,
        val unsuccessful_dribbles: Int
    )

    /**
     * Goalkeeper counterpart of FieldStatsModel, also keyed by league. It adds save, clean-sheet
     * and goals-conceded counts.
     */
    @Keep
    data class GoalkeeperStatsModel(
        val league: SeasonApi.League,
        val games_played: Int,
        val time_played_min: Int,
        val substitute_off: Int,
        val substitute_on: Int,
        val goals: Int,
        val goal_assists: Int,
        val touches: Int,
        val total_passes: Int,
        val successful_passes_percent: Double,
        val yellow_cards: Int,
        val red_cards: Int,
        val clean_sheets: Int,
        val saves_made: Int,
        val saves_from_penalty: Int,
        val penalties_faced: Int,
        val saves_inside_box: Int,
        val saves_outside_box: Int,
        val saves_made_percent: Double,
        val goals_conceded: Int,
        val goals_conceded_inside_box: Int,
        val goals_conceded_outside_box: Int
    )

    @Keep
    data class ClubModel(
        val name: String,
        val period: String
    )

    /**
     * Every part of a career is optional. Only national_selection is cleaned before use.
     */
    @Keep
    data class CareerModel(
        val clubs: List<ClubModel>?,
        val successes: List<String>?,
        @JsonProperty("national_selection")
        private val _national_selection: List<String?>?,
        val marital_status: String?,
        val interests: List<String>?
    ) {
        // Holds a copy of the raw list with null entries removed. For example, ["A", null, "B"]
        // becomes ["A", "B"], and a missing list stays null. @JsonIgnore keeps Jackson from
        // treating this derived property as a field of its own.
        @JsonIgnore
        val national_selection = _national_selection?.filterNotNull()
    }

    /**
     * Body of the member request. Unlike Member, player_number is a nullable String and
     * date_of_birth is kept as a String. The field_stats and goalkeeper_stats lists may each be
     * null.
     */
    @Keep
    data class ProfileResponse(
            val id: String,
            val profile_img_url: String,
            val action_img_url: String,
            val first_name: String,
            val last_name: String,
            val player_number: String?,
            val status: MemberStatus,
            val role: MemberRole,
            val date_of_birth: String,
            val height_cm: Int,
            val weight_kg: Int,
            val nationality: Nationality,
            val in_club_since: LocalDate,
            val contract_until: LocalDate?,
            val twitter_account: String?,
            val field_stats: List<FieldStatsModel>?,
            val goalkeeper_stats: List<GoalkeeperStatsModel>?,
            val status_news_doc_id: String?,
            val career: CareerModel?,
            val player_ratings: PlayerProfileRating?
    )

    /**
     * Body of the bundle request. It pairs the attribute definitions with player cards whose
     * values refer to those definitions by id.
     */
    @Keep
    data class PlayerStatsBundle(
            val version: Int,
            val attributes: List<AttributeDef>,
            val players: List<PlayerCard>
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The layout is version, attribute count, each attribute, player count, then each player.
         * The counts tell the reader how many items to read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(version)
            parcel.writeInt(attributes.size)
            attributes.forEach { it.writeToParcel(parcel, 0) }
            parcel.writeInt(players.size)
            players.forEach { it.writeToParcel(parcel, 0) }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PlayerStatsBundle> = PlayerStatsBundleCreator()
        }

        class PlayerStatsBundleCreator : Parcelable.Creator<PlayerStatsBundle> {
            /**
             * Kotlin evaluates named arguments in the order they are written, so version is read
             * first, then attributes, then players. Reordering these arguments would misread the
             * parcel.
             */
            override fun createFromParcel(parcel: Parcel): PlayerStatsBundle {
                return PlayerStatsBundle(
                        version = parcel.readInt(),
                        attributes = (1..parcel.readInt()).map {
                            AttributeDef.CREATOR.createFromParcel(parcel)
                        },
                        players = (1..parcel.readInt()).map {
                            PlayerCard.CREATOR.createFromParcel(parcel)
                        }
                )
            }

            override fun newArray(size: Int): Array<PlayerStatsBundle?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Describes one statistic. The winning field tells which end of the scale is better, and
         * the companion names its two values.
         */
        @Keep
        data class AttributeDef(
                val id: String,
                val name: String,
                val unit: String,
                val winning: String
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            /**
             * The four strings are written in declaration order, and AttributeDefCreator reads
             * them back in the same order.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(name)
                parcel.writeString(unit)
                parcel.writeString(winning)
            }

            companion object {
                val WINNING_HIGH = "high"
                val WINNING_LOW = "low"

                @JvmField
                val CREATOR: Parcelable.Creator<AttributeDef> = AttributeDefCreator()
            }

            class AttributeDefCreator : Parcelable.Creator<AttributeDef> {
                override fun createFromParcel(parcel: Parcel): AttributeDef {
                    return AttributeDef(
                            id = parcel.readString(),
                            name = parcel.readString(),
                            unit = parcel.readString(),
                            winning = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<AttributeDef?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * A player's card. Its attributes hold AttributeVal entries whose ids match
         * AttributeDef.id. Here player_number is a non-null Int.
         */
        @Keep
        data class PlayerCard(
                val id: String,
                val first_name: String,
                val last_name: String,
                val player_number: Int,
                val profile_img_url: String,
                val type: String?,
                val attributes: List<AttributeVal>
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            /**
             * type may be null, and writeString stores that null. The attribute list follows as a
             * count and then its items, matching the reader below.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(first_name)
                parcel.writeString(last_name)
                parcel.writeInt(player_number)
                parcel.writeString(profile_img_url)
                parcel.writeString(type)
                parcel.writeInt(attributes.size)
                attributes.forEach { it.writeToParcel(parcel, 0) }
            }

            /**
             * Named values for type. type itself is nullable, so a card may carry neither value.
             */
            companion object {
                val TYPE_NORMAL = "normal"
                val TYPE_LEGEND = "legend"

                @JvmField
                val CREATOR: Parcelable.Creator<PlayerCard> = PlayerCardCreator()
            }

            class PlayerCardCreator : Parcelable.Creator<PlayerCard> {
                /**
                 * The reads mirror writeToParcel. The attribute count is read last, just before
                 * the items it counts.
                 */
                override fun createFromParcel(parcel: Parcel): PlayerCard {
                    return PlayerCard(
                            id = parcel.readString(),
                            first_name = parcel.readString(),
                            last_name = parcel.readString(),
                            player_number = parcel.readInt(),
                            profile_img_url = parcel.readString(),
                            type = parcel.readString(),
                            attributes = (1..parcel.readInt()).map {
                                AttributeVal.CREATOR.createFromParcel(parcel)
                            }
                    )
                }

                override fun newArray(size: Int): Array<PlayerCard?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * A single statistic value. It is null when the player has no value for that attribute.
         */
        @Keep
        data class AttributeVal(
                val id: String,
                val value: Double?
        ) : Parcelable {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                // A flag precedes the value so that a missing value can be told apart from 0.0.
                // For example, 2.5 is written as 1 then 2.5, and null is written as a single 0.
                if (value != null) {
                    parcel.writeInt(1)
                    parcel.writeDouble(value)
                } else {
                    parcel.writeInt(0)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<AttributeVal> = AttributeValCreator()
            }

            class AttributeValCreator : Parcelable.Creator<AttributeVal> {
                /**
                 * The id comes first, then the flag. The double is read only when the flag is
                 * non-zero.
                 */
                override fun createFromParcel(parcel: Parcel): AttributeVal {
                    return AttributeVal(
                            id = parcel.readString(),
                            value = if (parcel.readInt() != 0) parcel.readDouble() else null
                    )
                }

                override fun newArray(size: Int): Array<AttributeVal?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
