/*
 * Lists game rooms found by the scanner and lets the user host or join one. Each onResume and each
 * pull-to-refresh restarts the scan. The presenter is reset to the create card, the previous
 * subscription is disposed, and each emitted room is appended through the presenter. Creating a
 * room opens the setup screen only when the scanner reports server support, while picking a room
 * starts the gameplay activity with that room's data. The presenter is built in onViewCreated,
 * which has to run before onResume starts the first scan.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BleGameRoomScanner
import de.ralnelin.meinwerder.modules.quartet.multiplayer.BluetoothHelper
import de.ralnelin.meinwerder.ui.QuartettGameplayActivity
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_room_select.*
import app.common.util.ioMain
import app.common.util.loge
import app.common.util.toast

class RoomSelectFragment : BaseFragment(R.layout.fragment_room_select) {

    @Inject lateinit var bleCentral: BleGameRoomScanner
    lateinit var presenter: RoomListPresenter
    @Inject lateinit var roomRepository: BluetoothHelper
    /**
     * Starts as an already-disposed placeholder, so dispose calls before the first scan do
     * nothing.
     */
    var scanSubscription: Disposable = Disposables.empty()

    override fun onDestroyView() {
        super.onDestroyView()
        scanSubscription.dispose()
    }

    override fun inject(component: UiInjector) {
        component.inject(this)
    }


    fun startScanning() {
        presenter.showCreateRoomCard()
        // Disposing first keeps two scans from adding rooms to the same list at once.
        scanSubscription.dispose()
        scanSubscription = bleCentral
            .scanForRooms()
            .ioMain()
            .subscribe({ data: BleGameRoomScanner.RoomData ->
                uiSwipeRefresh.isRefreshing = true
                presenter.addRoom(data)
            }, { error ->
                uiSwipeRefresh.isRefreshing = false
                loge("Scanning error", error)
                toast(R.string.ble_scanning_problem_toast)
            }, {
                uiSwipeRefresh.isRefreshing = false
            })
    }

    override fun onResume() {
        super.onResume()
        startScanning()
        uiSwipeRefresh.isRefreshing = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = RoomListPresenter(view, {
            if (bleCentral.isServerAvailable) {
                // The scan is stopped before this screen is replaced by room creation.
                scanSubscription.dispose()
                fragmentManager!!
                    .beginTransaction()
                    .replace(
                        R.id.uiFragmentContainer,
                        RoomCreateFragment.newInstance(RoomCreateFragment.GameMode.MULTIPLAYER)
                    )
                    .addToBackStack(null)
                    .commit()
            } else toast(R.string.quartet_server_not_supported)
        }) {
            val activity = activity!!
            startActivity(QuartettGameplayActivity.createIntent(activity, it))
        }

        uiSwipeRefresh.setOnRefreshListener { startScanning() }
    }
}
