/*
 * Shows a player profile: createIntent stores the player id as an extra, which onCreate reads
 * lazily to add the profile fragment once and then set up the toolbar. It also listens on the
 * event bus for ShadowVisibility events to show or hide the toolbar shadow, disposing that
 * subscription in onDestroy.
 */
package de.ralnelin.meinwerder.ui.teamcenter.playerprofile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import app.util.RxBus
import de.ralnelin.meinwerder.base.BaseActivity
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposables
import kotlinx.android.synthetic.main.activity_player_profile.*
import app.common.util.extra
import app.common.util.withExtras

class PlayerProfileActivity : BaseActivity(R.layout.activity_player_profile) {

  companion object {

    /**
     * Extra key shared by createIntent and the playerId delegate; both must use the same value.
     */
    private var interstitialAd: String = "EXTRA_PLAYER_ID"

    fun createIntent(ctx: Context, playerId: String): Intent {
      val intent = Intent(ctx, PlayerProfileActivity::class.java)
      intent.withExtras(
          interstitialAd to playerId
      )
      return intent
    }
  }

  val playerId by extra<String>(interstitialAd)

  /**
   * Starts empty so onDestroy always has something to dispose.
   */
  private var subscription = Disposables.empty()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    component.inject(this)

    // After recreation the fragment manager restores the earlier fragment, so adding another here
    // would stack two.
    if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
      val fragment = PlayerProfileFragment.newInstance(playerId)
      supportFragmentManager.beginTransaction()
          .add(R.id.fragment_container, fragment, null)
          .commit()
    }

    setSupportActionBar(this.uiToolbar)
    uiToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent))
    uiToolbar.setNavigationOnClickListener { onBackPressed() }

    subscription = RxBus.Instance.subscribe<ShadowVisibility> {
      uiToolbarShadow.visibility = when (it) {
        // INVISIBLE rather than GONE keeps the shadow's layout space.
        ShadowVisibility.HIDE -> View.INVISIBLE
        ShadowVisibility.SHOW -> View.VISIBLE
      }
    }
  }

  override fun onDestroy() {
    // Disposing first stops bus events from touching views of a destroyed activity.
    subscription.dispose()
    super.onDestroy()
  }

  enum class ShadowVisibility {
    HIDE, SHOW
  }
}
