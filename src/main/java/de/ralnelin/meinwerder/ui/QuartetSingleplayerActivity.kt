/*
 * Runs a single-player quartet game: it shows a loading fragment, then waits for both the card
 * back fetch and the player stats bundle. It takes the first combined result, starts the game on
 * the injected game manager and swaps the game fragment into the container. If loading fails it
 * shows a network error toast and backs out. The one subscription field tracks the current load
 * and is disposed before each reload and on destroy.
 */
package de.ralnelin.meinwerder.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.modules.ads.CardbackProvider
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsManager
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment
import de.ralnelin.meinwerder.modules.quartet.RoomConfig
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.ui.quartet.QuartetGameFragment
import de.ralnelin.meinwerder.ui.quartet.QuartetLoadingFragment2
import de.weserkurier.meinwerder.R
import io.reactivex.Flowable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_quartet.*
import app.common.util.extra
import app.common.util.ioMain
import app.common.util.loge
import app.common.util.setGone
import app.common.util.toast
import app.common.util.withExtras

class QuartetSingleplayerActivity : BaseActivity(R.layout.activity_quartet) {
  companion object {
    private val EXTRA_ROOM_CONFIG = "EXTRA_ROOM_CONFIG"

    fun createIntent(context: Context, roomConfig: RoomConfig) =
        Intent(context, QuartetSingleplayerActivity::class.java).apply {
          withExtras(EXTRA_ROOM_CONFIG to roomConfig)
        }
  }

  @Inject
  lateinit var gameManager: QuartetFragment

  @Inject
  lateinit var playerStatsManager: PlayerStatsManager

  @Inject
  lateinit var cardbackAds: CardbackProvider

  /**
   * Holds the in-flight load, and is replaced on every loadGame call.
   */
  private var subscription = Disposables.empty()

  private val extraRoomConfig: RoomConfig by extra(EXTRA_ROOM_CONFIG)

  fun loadGame() {
    // Cancels any earlier load so that two loads cannot both start a game and stack fragments.
    subscription.dispose()
    // The game starts only once the card back ads and the player stats are both loaded
    subscription = Flowable.combineLatest(cardbackAds.fetchCardback(),
        playerStatsManager.getPlayerStatsBundle(false),
        BiFunction { _: Boolean, bundle: TeamcenterApi.PlayerStatsBundle -> bundle })
        .take(1)
        .ioMain()
        .subscribe({
          // Starts the game with the stats bundle that was combined above; the card back result is
          // only waited for, not passed on.
          gameManager.startSinglePlayer(1, extraRoomConfig, it)

          val fragManager = supportFragmentManager
          val existingFragment = fragManager.findFragmentById(R.id.uiFragmentContainer)
          val newFragment = QuartetGameFragment.newInstance(it)
          val transaction = fragManager.beginTransaction()
          // Normally the loading fragment from onCreate is in the container, so replace is used;
          // add only covers an empty container.
          if (existingFragment == null) {
            transaction.add(R.id.uiFragmentContainer, newFragment, null)
          } else {
            transaction.replace(R.id.uiFragmentContainer, newFragment, null)
          }
          // The result arrives asynchronously and may come after the activity state is saved,
          // where a plain commit would throw.
          transaction.commitAllowingStateLoss()
        }, {
          loge("Error loading game", it)
          toast(R.string.network_error_title)

          // Leaves the screen, since there is no game to show without both inputs.
          onBackPressed()
        })
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    // Injection must happen before loadGame, which reads the lateinit managers.
    component.inject(this)

    setSupportActionBar(uiToolbar)
    uiToolbar.setNavigationOnClickListener { onBackPressed() }

    uiToolbar.setGone()

    val fragManager = supportFragmentManager
    // After recreation the restored fragment is kept, so the loading fragment is only added on a
    // fresh start.
    if (fragManager.findFragmentById(R.id.uiFragmentContainer) == null) {
      val fragment = QuartetLoadingFragment2()
      fragManager.beginTransaction()
          .add(R.id.uiFragmentContainer, fragment, null)
          .commit()
    }

    // Runs on every onCreate, including recreation, so the game is loaded again each time.
    loadGame()
  }

  override fun onDestroy() {
    super.onDestroy()
    subscription.dispose()
  }
}
