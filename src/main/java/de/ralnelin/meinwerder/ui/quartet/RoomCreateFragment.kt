/*
 * Collects the settings for a quartet room and starts either the singleplayer or the multiplayer
 * game activity. newInstance stores the game mode in the arguments, and argGameMode reads it back.
 * onViewCreated uses that mode to show or hide inputs, set the background and prefill fields, and
 * it wires the buttons. Pressing Next runs createRoom, which validates the inputs, builds a
 * RoomConfig from the widget states and launches the matching activity.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.quartet.RoomConfig
import de.ralnelin.meinwerder.ui.QuartetSingleplayerActivity
import de.ralnelin.meinwerder.ui.QuartettGameplayActivity
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.fragment_quartet_room_create.*
import app.common.util.arg
import app.common.util.hideKeyboard
import app.common.util.setGoneOrVisible
import app.common.util.with

class RoomCreateFragment : BaseFragment2(R.layout.fragment_quartet_room_create) {

  private val argGameMode by arg<GameMode>(GameModeArgKey)

  enum class GameMode {
    SINGLEPLAYER, MULTIPLAYER
  }

  override fun inject(component: UiInjector) {
    component.inject(this)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    uiSingleplayerDifficultyButtons
        .setGoneOrVisible(argGameMode == GameMode.MULTIPLAYER)

    uiInputRoomNameLayout
        .setGoneOrVisible(argGameMode == GameMode.SINGLEPLAYER)
    uiInputPlayerNameLayout
        .setGoneOrVisible(argGameMode == GameMode.SINGLEPLAYER)

    uiBottomPartContainer.setBackgroundResource(
        when (argGameMode) {
          GameMode.SINGLEPLAYER -> R.color.white
          GameMode.MULTIPLAYER -> R.color.quartett_roomcreate_background
        }
    )

    if (argGameMode == GameMode.SINGLEPLAYER) {
      // In singleplayer these fields are prefilled, so createRoom still reads a room name and a
      // player name from them.
      uiInputRoomName.setText("-", TextView.BufferType.EDITABLE)
      uiInputPlayerName.setText(R.string.quartett_singleplayer_default_playername, TextView.BufferType.EDITABLE)
    }

    uiBtnNext.setOnClickListener {
      createRoom()
    }

    // The two listeners keep the ruleset buttons mutually exclusive, so createRoom only has to
    // check the first one.
    uiBtnRuleset1.setOnClickListener {
      uiBtnRuleset1.isChecked = true
      uiBtnRuleset2.isChecked = false
    }
    uiBtnRuleset2.setOnClickListener {
      uiBtnRuleset1.isChecked = false
      uiBtnRuleset2.isChecked = true
    }

    uiBtnMoreInfoRuleset1.setOnClickListener {
      RulesetInfoDialogFragment.Factory.newInstance(RulesetInfoDialogFragment.Ruleset.RULESET_01)
          .show(childFragmentManager, "RULESET_01")
    }
    uiBtnMoreInfoRuleset2.setOnClickListener {
      RulesetInfoDialogFragment.Factory.newInstance(RulesetInfoDialogFragment.Ruleset.RULESET_02)
          .show(childFragmentManager, "RULESET_02")
    }

    // The Done action hides the keyboard and is consumed; any other action returns false and gets
    // the default handling.
    uiInputRoomName.setOnEditorActionListener { _, actionId, _ ->
      return@setOnEditorActionListener when (actionId) {
        EditorInfo.IME_ACTION_DONE -> {
          hideKeyboard(uiInputRoomName)
          true
        }
        else -> false
      }
    }
  }

  private fun createRoom() {
    // validateInputs always runs and sets the error texts, but only multiplayer stops on a
    // failure. Singleplayer goes on even though the prefilled "-" has a trimmed length of 1.
    if (!validateInputs() && (argGameMode != GameMode.SINGLEPLAYER)) {
      return
    }

    val roomName = uiInputRoomName.text.toString()

    // Rounds
    val roundsCheckId = uiGroupRounds.checkedRadioButtonId
    // A checked ID of any other button, or -1 when nothing is checked, falls back to ALL_CARDS.
    val rounds = when {
      roundsCheckId == uiBtn10Rounds.id -> RoomConfig.Rounds.TEN
      roundsCheckId == uiBtn20Rounds.id -> RoomConfig.Rounds.TWENTY
      else -> RoomConfig.Rounds.ALL_CARDS
    }

    // Ruleset
    val rules =
        if (uiBtnRuleset1.isChecked) {
          RoomConfig.Rules.ITERATOR
        } else {
          RoomConfig.Rules.WINNING
        }

    val playerName = uiInputPlayerName.text.toString()

    // Difficulty
    val difficultyCheckId =
        uiSingleplayerDifficultyButtons.checkedRadioButtonId
    // MEDIUM is also the fallback when no difficulty button is checked.
    val difficulty = when {
      (difficultyCheckId == uiBtnDifficultyMedium.id) -> RoomConfig.Difficulty.MEDIUM
      (difficultyCheckId == uiBtnDifficultyHard.id) -> RoomConfig.Difficulty.HARD
      else -> RoomConfig.Difficulty.MEDIUM
    }

    val config = RoomConfig(roomName, rounds, rules, playerName, difficulty)

    // fragmentManager!! and activity!! throw if the fragment is no longer attached.
    fragmentManager!!.executePendingTransactions()

    when (argGameMode) {
      GameMode.SINGLEPLAYER -> {
        // Singleplayer finishes the host activity, while multiplayer leaves it on the back stack.
        this.startActivity(QuartetSingleplayerActivity.createIntent(activity!!, config))
        this.activity?.finish()
      }
      GameMode.MULTIPLAYER -> {
        this.startActivity(QuartettGameplayActivity.createIntent(activity!!, config))
      }
    }
  }

  private fun validateInputs(): Boolean {
    val roomName = uiInputRoomName.text.toString()
    // The text is trimmed first, so " a " becomes "a" with length 1 and is invalid.
    val isRoomNameValid = roomName.trim().length >= 2
    uiInputRoomNameLayout.error =
        if (isRoomNameValid) null else getString(R.string.quartet_field_required)

    val playerName = uiInputPlayerName.text.toString()
    val isPlayerNameValid = playerName.trim().length >= 2
    uiInputPlayerNameLayout.error =
        if (isPlayerNameValid) null else getString(R.string.quartet_field_required)

    return isRoomNameValid && isPlayerNameValid
  }

  companion object {
    val GameModeArgKey = "ARG_GAMEMODE"
    /**
     * Stores the mode under GameModeArgKey, the key the arg delegate for argGameMode reads.
     */
    fun newInstance(gameMode: GameMode) = RoomCreateFragment().with(GameModeArgKey to gameMode)
  }
}
