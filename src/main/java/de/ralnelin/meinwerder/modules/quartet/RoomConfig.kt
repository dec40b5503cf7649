/*
 * Holds a game room's settings and writes them to a Parcel as five strings, storing each enum by
 * name and rebuilding it with enumValueOf.
 */
package de.ralnelin.meinwerder.modules.quartet

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class RoomConfig(val roomName: String, val gameRounds: Rounds, val gameRulses: Rules, val playerNickname: String, val difficulty: Difficulty) : Parcelable {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Write order must match the read order in createFromParcel, because Parcel values are
		// read back by position.
		parcel.writeString(roomName)
		parcel.writeString(gameRounds.name)
		parcel.writeString(gameRulses.name)
		parcel.writeString(playerNickname)
		parcel.writeString(difficulty.name)
	}

	override fun describeContents() = 0

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<RoomConfig> = object : Parcelable.Creator<RoomConfig> {
			override fun createFromParcel(parcel: Parcel) = RoomConfig(parcel.readString(), enumValueOf(parcel.readString()), enumValueOf(parcel.readString()), parcel.readString(), enumValueOf(parcel.readString()))
			override fun newArray(size: Int) = arrayOfNulls<RoomConfig>(size)
		}
	}

	@Keep
	enum class Rounds(val rounds: Int) {
		ALL_CARDS(Int.MAX_VALUE), TEN(10), TWENTY(20)
	}

	@Keep
	enum class Rules(val rule: String) {
		WINNING("Winning"), ITERATOR("Iterator")
	}

	@Keep
	enum class Difficulty(val aiWinningChancePercentage: Int) {
		/**
		 * AiClient picks its best-ranked attribute when random.nextInt(100) falls below this
		 * value, so MEDIUM does so in 60 of 100 cases.
		 */
		MEDIUM(60), HARD(90)
	}
}
