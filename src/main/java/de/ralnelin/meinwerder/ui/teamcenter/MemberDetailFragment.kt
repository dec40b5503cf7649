/*
 * Shows a single team member's card from the member stored in the fragment's arguments, binding it
 * through MemberViewHolder. A tap on the card opens PlayerProfileActivity for that member's id.
 */
package de.ralnelin.meinwerder.ui.teamcenter

import android.os.Bundle
import android.view.View
import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.teamcenter.TeamcenterApi
import de.ralnelin.meinwerder.ui.teamcenter.playerprofile.PlayerProfileActivity
import de.weserkurier.meinwerder.R
import app.common.util.arg
import app.common.util.with

class MemberDetailFragment : BaseFragment2(R.layout.fragment_teamcenter_roster) {
    /**
     * Read from the arguments under MEMBER_EXTRA_KEY, the same key newInstance writes with, so
     * both sides must keep using that constant.
     */
    private var member: TeamcenterApi.Member by arg(key = MEMBER_EXTRA_KEY)

    override fun inject(component: UiInjector) {
        component.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click lambda reads member.id only when tapped. context!! throws if the fragment is
        // no longer attached at that moment.
        MemberViewHolder(view, onMemberClicked = {
            startActivity(PlayerProfileActivity.createIntent(ctx = context!!, playerId = member.id))
        }).bind(member)
    }

    companion object {
        private const val MEMBER_EXTRA_KEY = "MEMBER_EXTRA"

        fun newInstance(member: TeamcenterApi.Member) = MemberDetailFragment().with(
                MEMBER_EXTRA_KEY to member
        )
    }
}
