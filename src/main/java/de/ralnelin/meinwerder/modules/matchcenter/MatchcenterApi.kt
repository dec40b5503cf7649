/*
 * Declares the Retrofit GET endpoints of the match centre and the Jackson-mapped types their JSON
 * bodies are read into. Each endpoint returns an RxJava Single that emits one parsed response or
 * an error. Types that must travel in Android bundles or intents also implement Parcelable. Each
 * writeToParcel writes its fields in a fixed order, and the matching Parcel constructor reads them
 * back in exactly that order, with nested types delegating to their own writer and constructor or
 * CREATOR. An optional score or ticker is preceded by an int presence flag, and each list is
 * preceded by its size.
 */
package de.ralnelin.meinwerder.modules.matchcenter

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import de.ralnelin.meinwerder.modules.seasoncenter.SeasonApi
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import io.reactivex.Single
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import retrofit2.http.GET

interface MatchcenterApi {

	@Keep
	enum class GameState {
		@JsonProperty("pre")
		PRE,
		@JsonProperty("live")
		LIVE,
		@JsonProperty("post")
		POST
	}

	@Keep
	data class TeamScore(
		val id: String,
		val name: String,
		val short_name: String,
		val img: String,
		val score: Int?
	) : Parcelable {

		/**
		 * Reads the fields in the order writeToParcel writes them. The int before the score is a
		 * presence flag, so a score of 2 arrives as 1 then 2, and a missing score arrives as a
		 * lone 0, giving null.
		 */
		constructor(parcel: Parcel) : this(
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			if (parcel.readInt() != 0) parcel.readInt() else null
		)

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(id)
			parcel.writeString(name)
			parcel.writeString(short_name)
			parcel.writeString(img)
			// presence flag, followed by the score only if there is one
			if (score != null) {
				parcel.writeInt(1)
				parcel.writeInt(score)
			} else {
				parcel.writeInt(0)
			}
		}

		/**
		 * Zero, because no file descriptors are written into the parcel.
		 */
		override fun describeContents(): Int { return 0 }

		/**
		 * Named companion CREATOR, so Android finds the static CREATOR field when unparcelling a
		 * TeamScore. MatchResult also calls it directly for both teams.
		 */
		companion object CREATOR : Parcelable.Creator<TeamScore> {
			override fun createFromParcel(parcel: Parcel): TeamScore {
				return TeamScore(parcel)
			}

			override fun newArray(size: Int): Array<TeamScore?> {
				return arrayOfNulls(size)
			}
		}

	}

	@Keep
	data class MatchResult(
		val matchday: String,
		val start_date: LocalDateTime,
		val venue: String?,
		val attendance: String?,
		val referee: String?,
		val league: SeasonApi.League,
		val team1: TeamScore,
		val team2: TeamScore
	) : Parcelable {
		/**
		 * The read order must mirror writeToParcel: matchday, start_date, the three nullable
		 * strings, league, team1, team2. The league comes back as two strings handed to the
		 * SeasonApi.League constructor, so this stays in step only while League.writeToParcel
		 * writes exactly those two strings in that order.
		 */
		constructor(parcel: Parcel) : this(
			parcel.readString(),
			parcel.readSerializable() as LocalDateTime,
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			SeasonApi.League(parcel.readString(), parcel.readString()),
			TeamScore.createFromParcel(parcel),
			TeamScore.createFromParcel(parcel)
		)

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(matchday)
			// LocalDateTime has no Parcel writer of its own, so it goes in as a Serializable and
			// is cast back on read.
			parcel.writeSerializable(start_date)
			parcel.writeString(venue)
			parcel.writeString(attendance)
			parcel.writeString(referee)
			// Nested objects are written inline rather than through writeParcelable, so no class
			// name is stored and the reader must know each type in advance.
			league.writeToParcel(parcel, 0)
			team1.writeToParcel(parcel, 0)
			team2.writeToParcel(parcel, 0)
		}

		override fun describeContents(): Int { return 0 }

		companion object CREATOR : Parcelable.Creator<MatchResult> {
			override fun createFromParcel(parcel: Parcel): MatchResult {
				return MatchResult(parcel)
			}

			override fun newArray(size: Int): Array<MatchResult?> {
				return arrayOfNulls(size)
			}
		}
	}

	@Keep
	data class MatchResultResponse(
		val game_state: GameState,
		val app_features: AppFeatures,
		val next_season_start_date: LocalDateTime? = null,
		val ticker: TickerId?,
		val result: MatchResult
	) : Parcelable {
		/**
		 * True whenever the server sent a next season start date. A response carrying any date
		 * reports off-season, and one without it (defaulting to null) does not.
		 */
		val isOffSeason: Boolean
			get() = next_season_start_date != null

		/**
		 * GameState is restored by constant name, so renaming a constant breaks parcels written
		 * with the old name. next_season_start_date may be null because writeSerializable accepts
		 * null and readSerializable returns it.
		 */
		constructor(parcel: Parcel) : this(
			GameState.valueOf(parcel.readString()),
			AppFeatures.CREATOR.createFromParcel(parcel),
			parcel.readSerializable() as LocalDateTime?,
			if (parcel.readInt() != 0) TickerId.createFromParcel(parcel) else null,
			MatchResult.createFromParcel(parcel)
		)

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(game_state.name)
			app_features.writeToParcel(parcel, 0)
			parcel.writeSerializable(next_season_start_date)
			// Presence flag for the optional ticker: 1 followed by the ticker's id, or just 0,
			// matched by the check in the constructor.
			parcel.writeInt(if (ticker != null) 1 else 0)
			ticker?.writeToParcel(parcel, 0)
			result.writeToParcel(parcel, 0)
		}

		override fun describeContents(): Int { return 0 }

		companion object CREATOR : Parcelable.Creator<MatchResultResponse> {
			override fun createFromParcel(parcel: Parcel): MatchResultResponse {
				return MatchResultResponse(parcel)
			}

			override fun newArray(size: Int): Array<MatchResultResponse?> {
				return arrayOfNulls(size)
			}
		}
	}

	@Keep
	data class TickerId(
		val id: String
	) : Parcelable {
		constructor(parcel: Parcel) : this(
			parcel.readString()
		)

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(id)
		}

		override fun describeContents(): Int { return 0 }

		companion object CREATOR : Parcelable.Creator<TickerId> {
			override fun createFromParcel(parcel: Parcel): TickerId {
				return TickerId(parcel)
			}

			override fun newArray(size: Int): Array<TickerId?> {
				return arrayOfNulls(size)
			}
		}
	}

	@Keep
	enum class Qualification {
		@JsonProperty("europa_cup")
		EUROPA_CUP,
		@JsonProperty("europa_cup_qualifying")
		EUROPA_CUP_QUALIFYING,
		@JsonProperty("champions_league")
		CHAMPIONS_LEAGUE,
		@JsonProperty("champions_league_qualifying")
		CHAMPIONS_LEAGUE_QUALIFYING,
		@JsonProperty("relegation")
		RELEGATION,
		@JsonProperty("descent")
		DESCENT,
		@JsonProperty("none")
		NONE
	}

	/**
	 * One row of the live table. It is only read from JSON and is not parcelled.
	 */
	@Keep
	data class LiveTableEntry(
		val id: String,
		val name: String,
		val short_name: String,
		val img: String,
		val matches: Int,
		val goal_difference: Int,
		val points: Int,
		val qualification: Qualification
	)

	/**
	 * Carries the game state and match result beside the table. Unlike MatchResultResponse it is
	 * not Parcelable, so it cannot be put into a bundle as it stands.
	 */
	@Keep
	data class LiveTableResponse(
		val game_state: GameState,
		val result: MatchResult,
		val table: List<LiveTableEntry>
	)

	@Keep
	data class TeamStatisticsResponse(
		val game_state: GameState,
		val result: MatchResult,
		val team_stats: TeamStats
	)

	@Keep
	data class TeamStats(
		val team1: TeamStatsInfo,
		val team2: TeamStatsInfo
	)

	/**
	 * Per-team figures exactly as the JSON delivers them: percentages are Doubles and counts are
	 * Ints. Nothing here cross-checks them, for example duel_won_percentage against duel_won and
	 * duel_lost.
	 */
	@Keep
	data class TeamStatsInfo(
		val possession_percentage: Double,
		val total_pass: Int,
		val pass_completion_percentage: Double,
		val total_shots: Int,
		val ontarget_scoring_att: Int,
		val hit_woodwork: Int,
		val won_corners: Int,
		val total_offside: Int,
		val duel_won: Int,
		val duel_lost: Int,
		val duel_won_percentage: Double,
		val foul_lost: Int,
		val foul_won: Int,
		val total_yellow_cards: Int,
		val total_red_cards: Int
	)

	/**
	 * Another match of the matchday. date and start_time are separate fields in the JSON and are
	 * not compared here.
	 */
	@Keep
	data class Pitch(
		val date: LocalDate,
		val start_time: LocalDateTime,
		val game_state: GameState,
		val team1: TeamScore,
		val team2: TeamScore
	)

	@Keep
	data class OtherPitchesResponse(
		val game_state: GameState,
		val result: MatchResult,
		val pitches: List<Pitch>
	)

	@Keep
	data class League(val name: String)

	/**
	 * default holds one feature key and visible the list of enabled keys. Both are plain strings,
	 * with the known keys named in the companion.
	 */
	@Keep
	data class AppFeatures(
		val default: String,
		val visible: List<String>
	) : Parcelable {

		/**
		 * createStringArrayList reads the size-prefixed list that writeStringList writes.
		 */
		constructor(parcel: Parcel) : this(
			parcel.readString(),
			parcel.createStringArrayList()
		)

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(default)
			parcel.writeStringList(visible)
		}

		override fun describeContents(): Int { return 0 }

		companion object {
			val LIVE = "live"
			val LIVE_TEAM_STATS = "live_team_stats"
			val LIVE_TABLE = "live_table"
			val PRE_MATCH_NEWS = "pre_match_news"
			val POST_MATCH_NEWS = "post_match_news"
			val OPTA_MATCHDAY_LIVE = "opta_matchday_live"
			val LIVE_TICKER = "live_ticker"
			val ALL_LIVE_GAMES = "all_live_games"
			val LINEUP = "lineup"
			val OFF_SEASON = "offseason"
			val OPTA_CHALKBOARD = "opta_chalkboard"
			val OPTA_HEATMAP = "opta_heatmap"
			val OPTA_PASSMATRIX = "opta_passmatrix"
			val PLAYER_RATINGS = "player_ratings"

			/**
			 * Builds features for the off-season: the default is "offseason", and it is also the
			 * only visible key.
			 */
			fun createOffSeasonFeatures(): AppFeatures = AppFeatures(OFF_SEASON, listOf(OFF_SEASON))

			@JvmField
			val CREATOR: Parcelable.Creator<AppFeatures> = object : Parcelable.Creator<AppFeatures> {
				override fun createFromParcel(parcel: Parcel): AppFeatures {
					return AppFeatures(parcel)
				}

				override fun newArray(size: Int): Array<AppFeatures?> {
					return arrayOfNulls(size)
				}
			}
		}
	}

	@Keep
	data class LineUpResponse(
		val formations: List<Formation>,
		val players: List<LineUpPlayer>,
		val user_input_deadline: LocalDateTime
	) : Parcelable {
		/**
		 * Each list is read as its int size followed by that many elements, built in order by
		 * List(size) from consecutive parcel reads. For example, three formations are written as 3
		 * followed by three Formation blocks.
		 */
		constructor(parcel: Parcel) : this(
			List(parcel.readInt()) { Formation(parcel) },
			List(parcel.readInt()) { LineUpPlayer(parcel) },
			parcel.readSerializable() as LocalDateTime)

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeInt(formations.size)
			formations.forEach { it.writeToParcel(parcel, 0) }
			parcel.writeInt(players.size)
			players.forEach { it.writeToParcel(parcel, 0) }
			parcel.writeSerializable(user_input_deadline)
		}

		override fun describeContents(): Int { return 0 }

		companion object CREATOR : Parcelable.Creator<LineUpResponse> {
			override fun createFromParcel(parcel: Parcel): LineUpResponse {
				return LineUpResponse(parcel)
			}

			override fun newArray(size: Int): Array<LineUpResponse?> {
				return arrayOfNulls(size)
			}
		}

	}

	@Keep
	data class Formation(
		val id: String,
		val positions: List<Position>
	): Parcelable {
		/**
		 * Positions use the same size-then-elements framing as LineUpResponse.
		 */
		constructor(parcel: Parcel) : this(
			parcel.readString(),
			List(parcel.readInt()) { Position(parcel) }
		)

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(id)
			parcel.writeInt(positions.size)
			positions.forEach { it.writeToParcel(parcel, 0) }
		}

		override fun describeContents(): Int { return 0 }

		companion object CREATOR : Parcelable.Creator<Formation> {
			override fun createFromParcel(parcel: Parcel): Formation {
				return Formation(parcel)
			}

			override fun newArray(size: Int): Array<Formation?> {
				return arrayOfNulls(size)
			}
		}
	}

	@Keep
	data class Position(
		val id: Int,
		val role: String,
		val x: Float,
		val y: Float
	) : Parcelable {
		/**
		 * Reads id, role, x and y in the order writeToParcel writes them.
		 */
		constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readFloat(), parcel.readFloat())

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeInt(id)
			parcel.writeString(role)
			parcel.writeFloat(x)
			parcel.writeFloat(y)
		}

		override fun describeContents(): Int { return 0 }

		companion object CREATOR : Parcelable.Creator<Position> {
			override fun createFromParcel(parcel: Parcel): Position {
				return Position(parcel)
			}

			override fun newArray(size: Int): Array<Position?> {
				return arrayOfNulls(size)
			}
		}
	}

	@Keep
	data class LineUpPlayer(
		val first_name: String,
		val last_name: String,
		val id: String,
		val player_number: String,
		val img_url: String?,
		val status: TeamcenterApi.MemberStatus
	) : Parcelable {
		/**
		 * img_url may be null, and writeString and readString carry null through. status is read
		 * by the MemberStatus CREATOR, so its own write and read must agree.
		 */
		constructor(parcel: Parcel) : this(
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			TeamcenterApi.MemberStatus.CREATOR.createFromParcel(parcel))

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(first_name)
			parcel.writeString(last_name)
			parcel.writeString(id)
			parcel.writeString(player_number)
			parcel.writeString(img_url)
			status.writeToParcel(parcel, 0)
		}

		override fun describeContents(): Int { return 0 }

		companion object CREATOR : Parcelable.Creator<LineUpPlayer> {
			override fun createFromParcel(parcel: Parcel): LineUpPlayer {
				return LineUpPlayer(parcel)
			}

			override fun newArray(size: Int): Array<LineUpPlayer?> {
				return arrayOfNulls(size)
			}
		}
	}

	@Keep
	data class PlayerRatingResponse(
		val game_state: GameState,
		val result: MatchResult,
		val ratings: PlayerRatingList
	)

	/**
	 * All values arrive as ints from the JSON. history_length is a separate count and is not
	 * checked against the size of each player's history list.
	 */
	@Keep
	data class PlayerRatingList(
		val matchday: Int,
		val max_value: Int,
		val min_value: Int,
		val history_length: Int,
		val players: List<PlayerRating>
	)

	@Keep
	enum class PlayerRatingTrend {
		@JsonProperty("increased")
		INCREASED,
		@JsonProperty("none")
		NONE,
		@JsonProperty("decreased")
		DECREASED;
	}

	/**
	 * performance is nullable, so a missing trend stays null rather than becoming NONE.
	 */
	@Keep
	data class PlayerRating(
		val name: String,
		val number: Int,
		val role: TeamcenterApi.MemberRole,
		val performance: PlayerRatingTrend?,
		val history: List<Float>,
		val img_url: String?
	)

	/**
	 * Each call issues a parameterless GET on a path relative to the Retrofit base URL. The Single
	 * emits the parsed body, or an error if the request or mapping fails.
	 */
	@GET("live-table")
	fun getLiveTable(): Single<LiveTableResponse>

	@GET("match")
	fun getMatchResult(): Single<MatchResultResponse>

	@GET("pitches")
	fun getOtherPitches(): Single<OtherPitchesResponse>

	@GET("match/team-statistics")
	fun getTeamStatistics(): Single<TeamStatisticsResponse>

	/**
	 * Among these calls, LineUpResponse is the only Parcelable response besides
	 * MatchResultResponse.
	 */
	@GET("lineup/builder")
	fun getLineUp(): Single<LineUpResponse>

	@GET("match/player-ratings")
	fun getPlayerRatings(): Single<PlayerRatingResponse>
}
