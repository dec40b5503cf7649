/*
 * Hosts the multiplayer room setup screen, built for either joining a scanned room or creating a
 * room from a config. Each factory puts exactly one of the two extras into the intent. The
 * subscribeToAppRating override picks the RoomSetupFragment mode from whichever extra is present
 * and adds it if the container is empty. onCreate locks portrait, injects and wires the toolbar.
 * It also subscribes to bus text messages, shown as toasts until onDestroy disposes the
 * subscription.
 */
package de.ralnelin.meinwerder.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import de.ralnelin.meinwerder.modules.quartet.BleModel
import de.ralnelin.meinwerder.modules.quartet.QuartetFragment
import de.ralnelin.meinwerder.modules.quartet.RoomConfig
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BleGameRoomScanner
import de.ralnelin.meinwerder.ui.quartet.RoomSetupFragment
import de.weserkurier.meinwerder.R
import app.util.RxBus
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_quartet_gameplay.*
import app.common.util.extraOptional
import app.common.util.logd
import app.common.util.setGoneOrVisible
import app.common.util.toast
import app.common.util.withExtras

class QuartettGameplayActivity : LocationPermissionActivity(R.layout.activity_quartet_gameplay) {
  companion object {
        private val EXTRA_JOIN_ROOM = "EXTRA_JOIN_ROOM"
        private val EXTRA_CREATE_ROOM = "EXTRA_CREATE_ROOM"

        fun createIntent(context: Context, roomSettings: RoomConfig) =
            Intent(context, QuartettGameplayActivity::class.java).apply {
              withExtras(EXTRA_CREATE_ROOM to roomSettings)
            }

        fun createIntent(context: Context, joinRoom: BleGameRoomScanner.RoomData) =
            Intent(context, QuartettGameplayActivity::class.java).apply {
              withExtras(EXTRA_JOIN_ROOM to joinRoom)
            }
    }

  @Inject
  lateinit var gameManager: QuartetFragment

  /**
   * Both extras are optional because each factory sets only one; the other reads as null.
   */
  val extraJoinRoom: BleGameRoomScanner.RoomData? by extraOptional(EXTRA_JOIN_ROOM)
  val extraCreateRoom: RoomConfig? by extraOptional(EXTRA_CREATE_ROOM)

  fun setAppBarHidden(hide: Boolean) {
    uiToolbarContainer.setGoneOrVisible(hide)
  }

  override fun subscribeToAppRating() {
    val fragManager = supportFragmentManager
    // Skips setup when a fragment already sits in the container, such as one restored after
    // recreation.
    if (fragManager.findFragmentById(R.id.uiFragmentContainer) == null) {
      val joinRoom = extraJoinRoom
      val createRoom = extraCreateRoom

      // If both extras were present, joining wins because it is checked first; with neither, error
      // throws IllegalStateException.
      val fragment: RoomSetupFragment = when {
        joinRoom != null -> RoomSetupFragment.newJoinInstance(joinRoom)
        createRoom != null -> RoomSetupFragment.newCreateInstance(createRoom)
        else -> error("Invalid state - no room id (nothing to join to), nor room settings (don't know how to create the room)")
      }

      fragManager.beginTransaction()
          .add(R.id.uiFragmentContainer, fragment, null)
          .commit()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    logd(System.identityHashCode(this).toString())

    component.inject(this)

    setSupportActionBar(uiToolbar)
    uiToolbar.setNavigationOnClickListener { onBackPressed() }
    // Every TextMessage posted on the bus is shown as a toast while this subscription lives.
    subscription = RxBus.Instance.subscribe(BleModel.TextMessage::class) {
      toast(it.text)
    }
  }

  /**
   * Initialized at construction, so the empty disposable is already set before onCreate overwrites
   * it, and onDestroy can dispose it safely even if no subscription was made.
   */
  private var subscription = Disposables.empty()

  override fun onDestroy() {
    // Stops bus toasts once this activity is being destroyed.
    subscription.dispose()
    super.onDestroy()
  }
}
