package de.ralnelin.meinwerder.modules.quartet

import de.ralnelin.meinwerder.modules.quartet.BleModel.CardsBundle
import de.ralnelin.meinwerder.modules.quartet.BleModel.CommandType
import de.ralnelin.meinwerder.modules.quartet.BleModel.DevId
import de.ralnelin.meinwerder.modules.quartet.BleModel.GameRoom
import de.ralnelin.meinwerder.modules.quartet.BleModel.LongMessage
import de.ralnelin.meinwerder.modules.quartet.BleModel.MatchResult
import de.ralnelin.meinwerder.modules.quartet.BleModel.NextRound
import de.ralnelin.meinwerder.modules.quartet.BleModel.RoundResult
import de.ralnelin.meinwerder.modules.quartet.BleModel.ShortMessage
import de.ralnelin.meinwerder.modules.quartet.BleModel.TextMessage
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi.PlayerStatsBundle
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.processors.BehaviorProcessor
import java.util.Random
import java.util.concurrent.TimeUnit
import app.common.util.logd

/**
 * Simulated player that answers game messages with its own JOIN, SELECT_ATTR and round-ready
 * commands.
 */
class AiClient(playerName: String, val difficulty: RoomConfig.Difficulty) : Disposable {

	/**
	 * A BehaviorProcessor replays the latest message, so a subscriber attaching after construction
	 * still receives the JOIN.
	 */
	private val messages: BehaviorProcessor<ShortMessage> = BehaviorProcessor.create()
	val devId: DevId = DevId()

	private var disposed = false
	private lateinit var bundle: PlayerStatsBundle
	private var timer: Disposable = Disposables.empty()
	private val random = Random()

	init {
		messages.onNext(ShortMessage(devId, CommandType.JOIN, playerName))
	}

	fun getMessages(): Flowable<ShortMessage> = messages

	fun handleMessage(message: LongMessage) {
		logd("CLIENT: message received $message")
		when (message) {
			is NextRound -> if (message.players.any { it.active && it.id == devId }) playRound(message)
			is RoundResult -> scheduleRoundResults()
			is CardsBundle -> bundle = message.data
			is GameRoom, is MatchResult, is TextMessage -> {
				/* not used */
			}
		}
	}

	fun playRound(nextRound: NextRound) {
		// Answers five seconds before the round time ends; with a round time under five seconds
		// the delay is zero or negative.
		val selectionTimeSec = nextRound.roundTimeSec - 5
		// Cancels any pending selection or result timer so only one reply is scheduled at a time.
		timer.dispose()
		timer = GameTimer.elapsedTimer(selectionTimeSec * 1000L).subscribe {
			// parse config and find out corresponding cards
			val cardIds = nextRound.players.map { it.cardId }
			// Relies on a CardsBundle having arrived first; bundle is lateinit and throws if it is
			// read before that.
			val cardOptions = bundle.players.filter { it.id in cardIds }
			val player = nextRound.players.first { it.id == devId }
			val cardId = player.cardId
			val card = cardOptions.first {
				it.id == cardId
			}

			// extract all available attributes
			var attributes = card.attributes

			// then remove all disabled attributes
			attributes = attributes.filterIndexed { index, _ -> index !in nextRound.disabledAttrs }

			// lets score all attributes, finding out, which is the most winning one for selection
			val scoredAttributes = mutableListOf<ScoredAttribute>()

			for (attributeList in attributes) {
				val currentAttribute = bundle.attributes.first { it.id == attributeList.id }
				val allPlayersAttributes = cardOptions.filter { it.id != cardId }.map { it.attributes.first { it.id == attributeList.id } }

				// 1st step: decide, if winning attribute could be selected
				val winningAttribute = allPlayersAttributes.all {
					// if attributes are declared as higher_is_winning, we farther check, if selected attribute is higher than of any other player in this round.
					if (currentAttribute.winning == PlayerStatsBundle.AttributeDef.WINNING_HIGH) {
						// A missing value counts as the weakest possible value; since both sides
						// share the same default, two missing values never win.
						return@all it.value ?: Double.MIN_VALUE < attributeList.value ?: Double.MIN_VALUE
					} else {
						// otherwise lower values win, so every other player's value has to be higher
						return@all it.value ?: Double.MAX_VALUE > attributeList.value ?: Double.MAX_VALUE
					}
				}

				// 2nd step: decide, if loosing attribute could be selected
				val loosingAttribute = allPlayersAttributes.any {
					// if attributes are declared as higher_is_winning, we farther check, if any other players round is higher, than selected attribute.
					if (currentAttribute.winning == PlayerStatsBundle.AttributeDef.WINNING_HIGH) {
						return@any it.value ?: Double.MIN_VALUE > attributeList.value ?: Double.MIN_VALUE
					} else {
						// otherwise lower values win, so the attribute loses if any other player's value is lower
						return@any it.value ?: Double.MAX_VALUE < attributeList.value ?: Double.MAX_VALUE
					}
				}

				if (winningAttribute) logd("[Ai] Found winning attribute! ${currentAttribute.name}")
				if (loosingAttribute) logd("[Ai] Found loosing attribute! ${currentAttribute.name}")

				// Winning takes precedence: rank 1 for a sure win, -1 for a possible loss, 0
				// otherwise.
				scoredAttributes.add(ScoredAttribute(attributeList.id, currentAttribute.name, if (winningAttribute) 1 else if (loosingAttribute) -1 else 0))
			}

			// sort scored attributes. most winnings first, most loosings last.
			val sortedScoredAttributes = scoredAttributes.sortedWith(RankComparator())

			// determine, based on ai difficulty, if we should select most winning or least winning attribute
			val selectWinning = random.nextInt(100) < difficulty.aiWinningChancePercentage

			// first() throws if every attribute is disabled and the list is empty.
			val selectedAttrId = if (selectWinning) sortedScoredAttributes.first() else sortedScoredAttributes.last()

			logd("[Ai] Select winning: $selectWinning, selected attr: ${selectedAttrId.attrName}")

			// index within the card's full attribute list, -1 if not found
			val realAttributeIndex = card.attributes.indexOfFirst { it.id == selectedAttrId.attrId }
			messages.onNext(ShortMessage(devId, CommandType.SELECT_ATTR, realAttributeIndex.toString()))
		}
	}

	fun scheduleRoundResults() {
		timer.dispose()
		// The short delay sends the ready signal asynchronously instead of inside handleMessage.
		timer = Flowable.timer(100, TimeUnit.MILLISECONDS).subscribe {
			messages.onNext(ShortMessage(devId, CommandType.CLIENT_ROUND_RESULTS_READY, ""))
		}
	}

	override fun dispose() {
		disposed = true
		// Completing the stream tells subscribers that no further commands will come from this
		// client.
		messages.onComplete()
	}

	override fun isDisposed() = disposed

	internal class ScoredAttribute(val attrId: String, val attrName: String, val rank: Int)
}
