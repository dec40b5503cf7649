/*
 * Hosts the Quartet game screen in portrait, inserting either a tutorial or a room-selection
 * fragment depending on a user setting. While resumed, it watches the Bluetooth helper's state
 * stream. Each state decides whether to leave the screen, show an indefinite snackbar with an
 * enable action, or dismiss the current one. Two disposables hold the state subscription and the
 * visible snackbar; onPause disposes both and onResume subscribes again.
 */
package de.ralnelin.meinwerder.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import com.polidea.rxandroidble2.RxBleClient.State
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.di.services.UserSettings
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BluetoothHelper
import de.ralnelin.meinwerder.ui.quartet.GameTutorialFragment
import de.ralnelin.meinwerder.ui.quartet.RoomSelectFragment
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.ioMain
import app.common.util.logd
import app.common.util.loge
import app.common.util.toast

/**
 * Activity for the Quartet game.
 */
class QuartetActivity : LocationPermissionActivity(R.layout.activity_quartet) {

    companion object {
        fun newIntent(context: Context) = Intent(context, QuartetActivity::class.java)
    }

    /**
     * Read in subscribeToAppRating to choose which first fragment to show.
     */
    @Inject lateinit var settings: UserSettings

    @Inject lateinit var bleStatusMgr: BluetoothHelper

    /**
     * Both disposables start already disposed, so the first dispose calls in onPause or
     * observeBluetoothState do nothing.
     */
    private var stateDisposable: Disposable = Disposables.disposed()

    /**
     * Holds a dismiss action for the snackbar currently on screen, so disposing it hides that
     * snackbar.
     */
    private var snackbarDisposable: Disposable = Disposables.disposed()

    /**
     * This override places the first fragment: the tutorial when reminders are enabled, otherwise
     * room selection. In either case it only acts when the container is empty, so a restored
     * fragment is not duplicated.
     */
    override fun subscribeToAppRating() {
        when {
            settings.isReminderEnabled -> {
                val fragmentManager = supportFragmentManager
                if (fragmentManager.findFragmentById(R.id.uiFragmentContainer) == null) {
                    val fragment = GameTutorialFragment.newInstance()
                    val transaction = fragmentManager.beginTransaction()
                    transaction.add(R.id.uiFragmentContainer, fragment, null)
                    // Unlike the other branch, this transaction is finished with
                    // commitAllowingStateLoss() rather than commit().
                    transaction.commitAllowingStateLoss()
                }
            }

            else -> {
                val fragmentManager = supportFragmentManager
                if (fragmentManager.findFragmentById(R.id.uiFragmentContainer) == null) {
                    val fragment = RoomSelectFragment()
                    val transaction = fragmentManager.beginTransaction()
                    transaction.add(R.id.uiFragmentContainer, fragment, null)
                    transaction.commit()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Logs the identity hash, which tells separate instances of this activity apart in the
        // debug log.
        logd("${System.identityHashCode(this)}")
        component.inject(this)

        setSupportActionBar(findViewById(ViewIds.uiToolbar))
        findViewById<Toolbar>(ViewIds.uiToolbar).setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Stops observing and hides any snackbar while the activity is not in the foreground; onResume
     * subscribes again, and a newly emitted state can show a snackbar again.
     */
    override fun onPause() {
        stateDisposable.dispose()
        snackbarDisposable.dispose()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        observeBluetoothState()
    }

    /**
     * Listens for Bluetooth state changes (!Bluetooth on/off, BluetoothFeature-Availability and Location-Services) and shows/dismisses a Snackbar accordingly.
     */
    fun observeBluetoothState() {
        // Disposing first keeps only one state subscription alive, even if this public method is
        // called repeatedly.
        stateDisposable.dispose()
        stateDisposable = bleStatusMgr
                .observeState()
                .ioMain()
                .subscribe(
                        { states ->
                            logd(">>> Got bluetooth adapter state: $states")
                            when (states) {
                                // No snackbar is offered here because there is nothing to enable;
                                // the user gets a toast and the screen is closed instead.
                                State.BLUETOOTH_NOT_AVAILABLE -> {
                                    toast(R.string.game_bluetooth_not_supported)
                                    onBackPressed()
                                }

                                State.BLUETOOTH_NOT_ENABLED -> {
                                    // LENGTH_INDEFINITE keeps the snackbar up until it is
                                    // dismissed through snackbarDisposable, for example when READY
                                    // arrives or the activity pauses.
                                    val snackbar = Snackbar.make(
                                            window.decorView.findViewById(android.R.id.content),
                                            R.string.game_bluetooth_disabled,
                                            Snackbar.LENGTH_INDEFINITE
                                    )
                                    snackbar.setAction(R.string.game_devivce_feature_enable) { bleStatusMgr.enableBluetooth() }
                                    snackbar.show()
                                    // The previous snackbar is dismissed before the new one is
                                    // stored, so repeated disabled states leave only one on
                                    // screen.
                                    snackbarDisposable.dispose()
                                    snackbarDisposable = Disposables.fromAction { snackbar.dismiss() }
                                }

                                State.LOCATION_SERVICES_NOT_ENABLED -> {
                                    val snackbar = Snackbar.make(
                                            window.decorView.findViewById(android.R.id.content),
                                            R.string.game_location_disabled,
                                            Snackbar.LENGTH_INDEFINITE
                                    )
                                    // Same pattern as the Bluetooth case, but the action opens the
                                    // location settings instead.
                                    snackbar.setAction(R.string.game_devivce_feature_enable) { bleStatusMgr.openLocationSettings() }
                                    snackbar.show()
                                    snackbarDisposable.dispose()
                                    snackbarDisposable = Disposables.fromAction { snackbar.dismiss() }
                                }

                                // This state only dismisses any shown snackbar and adds none of
                                // its own.
                                State.LOCATION_PERMISSION_NOT_GRANTED -> {
                                    snackbarDisposable.dispose()
                                }

                                // Once the state is READY, any snackbar still asking to enable a
                                // feature is removed.
                                State.READY -> {
                                    snackbarDisposable.dispose()
                                }
                                else -> {

                                }
                            }
                        },
                        { error ->
                            loge(">>> Error listening for bluetooth adapter state", error)
                        }
                )
    }
}
