/*
 * Loads the team roster and shows it through TeamcenterPanel, keeping the fetched members and the
 * selected member in a Parcelable InstanceState so that a recreated fragment can show them again
 * without a new request. onCreate restores that state, onViewCreated builds the panel and replays
 * any saved members, onStart loads only when the panel reports no players, and onStop disposes
 * whatever is running. A failed load hides the spinner and shows a retry snackbar that runs the
 * load again.
 */
package de.ralnelin.meinwerder.ui.teamcenter

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import de.ralnelin.commons.view.LoadingLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.analytics.AnalyticsTracker
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterService
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.ioMain
import app.common.util.logw

/**
 * Displays list of team members organized in position groups.
 */
class TeamCenterFragment : BaseFragment2(R.layout.fragment_teamcenter) {

    /**
     * Set through component.inject in inject and used only by subscribeLoadData.
     */
    @Inject
    lateinit var teamcenterManager: TeamcenterService

    private lateinit var teamCenterPresenter: TeamcenterPanel

    /**
     * members is filled by a successful load, and currSelection by the panel's selection callback.
     */
    private var state = InstanceState()

    /**
     * Starts empty so dispose can be called before any load. It later holds either the roster
     * request or the error snackbar's disposable.
     */
    private var subscription: Disposable = Disposables.empty()

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // If the bundle has nothing under the key, the default empty state is kept.
            state = savedInstanceState.getParcelable(STATE_KEY_MEMBER_LIST) ?: state
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable(STATE_KEY_MEMBER_LIST, state)
    }

    override fun onStart() {
        super.onStart()

        // onStart follows onViewCreated, so the panel exists here. When it already has players,
        // such as members replayed from saved state, no request is made.
        if (!teamCenterPresenter.hasPlayers()) {
            subscribeLoadData()
        }

        analytics.trackScreen(AnalyticsTracker.Screen.TEAM_ROSTER)
        ivwTracker.trackScreen(TeamCenterFragment::class.simpleName)
    }

    override fun onStop() {
        // Stops a pending load or the retry snackbar, so that neither callback touches the view
        // after the fragment stops.
        subscription.dispose()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        this.teamCenterPresenter = TeamcenterPanel(view, childFragmentManager, onMemberSelected = {
            state.currSelection = it
        })

        activity!!.setTitle(getString(R.string.teamcenter_screen_title))

        if (state.members != null) {
            teamCenterPresenter.setMembers(state.members!!, state.currSelection)
        }
    }

    private fun subscribeLoadData() {
        // Disposes any earlier request first, so at most one load is active at a time.
        subscription.dispose()
        requireView().findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).setLoadingVisible(true)

        subscription = teamcenterManager.loadRoster()
                .ioMain().subscribe(
                        { model ->
                            requireView().findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).setLoadingVisible(false)
                            // The members are stored before display so the next
                            // onSaveInstanceState saves them. No selection is passed here.
                            state.members = model.members
                            teamCenterPresenter.setMembers(model.members)
                        },
                        { throwable ->
                            requireView().findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).setLoadingVisible(false)
                            // The failed request is replaced by the snackbar's disposable, so a
                            // later dispose in onStop also reaches the snackbar. Retry calls this
                            // method again, which disposes it in turn.
                            subscription.dispose()
                            subscription = requireView().findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).showErrorSnackbar { subscribeLoadData() }
                            logw("error downloading data!", throwable)
                        })
    }

    /**
     * Each nullable field is written as a 1/0 flag followed by its content, and members also
     * writes its size. For example, two members and no selection give 1, 2, member, member, 0.
     * CREATOR must read in exactly this order.
     */
    data class InstanceState(
            var members: List<TeamcenterApi.Member>? = null,
            var currSelection: TeamcenterApi.Member? = null) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (members != null) {
                dest.writeInt(1)
                dest.writeInt(members!!.size)
                for (i in members!!) {
                    i.writeToParcel(dest, 0)
                }
            } else {
                dest.writeInt(0)
            }
            dest.run {
                if (currSelection != null) {
                    writeInt(1)
                    currSelection!!.writeToParcel(this, 0)
                } else {
                    writeInt(0)
                }
            }
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<InstanceState> {
                override fun createFromParcel(source: Parcel) = InstanceState().apply {
                    // The flag is read first, and only then does the readInt inside until read the
                    // count.
                    members = if (source.readInt() != 0) {
                        (0 until source.readInt()).map { TeamcenterApi.Member.CREATOR.createFromParcel(source) }
                    } else {
                        null
                    }
                    currSelection = if (source.readInt() != 0) {
                        TeamcenterApi.Member.CREATOR.createFromParcel(source)
                    } else {
                        null
                    }

                }

                override fun newArray(size: Int) = arrayOfNulls<InstanceState>(size)
            }
        }
    }

    companion object {
        private const val STATE_KEY_MEMBER_LIST = "STATE_KEY_MEMBER_LIST"
    }
}
