/*
 * Loads the player stats bundle once the view exists and hands it to a PlayerStatsPresenter built
 * on that view. The presenter must be created in onViewCreated before loadPlayerStats runs,
 * because the success callback uses it. The single disposable holds the current subscription and
 * is disposed when the view is destroyed.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.player_stats.PlayerStatsManager
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import javax.inject.Inject
import app.common.util.ioMain
import app.common.util.loge

class GameCardOverviewFragment : BaseFragment2(R.layout.fragment_game_card_overview) {

  private var disposable: Disposable = Disposables.empty()

  @Inject
  lateinit var playerStatsMgr: PlayerStatsManager

  lateinit var presenter: PlayerStatsPresenter

  override fun inject(component: UiInjector) {
    component.inject(this)
  }

  override fun onDestroyView() {
    disposable.dispose()

    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    presenter = PlayerStatsPresenter(view)
    loadPlayerStats()
  }

  fun loadPlayerStats() {
    // Disposing first means a retry from the error dialog replaces the old subscription instead of
    // running beside it.
    disposable.dispose()
    disposable = playerStatsMgr.getPlayerStatsBundle()
      .ioMain()
      .subscribe(Consumer<TeamcenterApi.PlayerStatsBundle> {
        presenter.bindStats(it)
      }, Consumer<Throwable> {
        loge("Error loading cards data", it)
        // The first action closes the screen; the second retries by calling loadPlayerStats again.
        showErrorDialog(
          R.string.network_error_title,
          R.string.network_error_message,
          { closeScreen() },
          { loadPlayerStats() }
        )
      })
  }
}
