package de.ralnelin.meinwerder.ui.matchcenter.items

import android.view.View
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.matchcenter.CoveritLiveTickerApi

/** The live ticker tab on Coverit: the live event with its tweets in LiveTickerView. */
class MatchcenterDetailView : TickerTabFragment<CoveritLiveTickerApi.TickerData>() {

    override fun inject(component: UiInjector) = component.inject(this)

    override fun createTicker(view: View, onSwitch: (Boolean) -> Unit, pushEnabled: Boolean): (CoveritLiveTickerApi.TickerData) -> Unit =
            LiveTickerView(view, onSwitch, pushEnabled)::bind

    override fun events() = matchcenterRepository.loadLiveTickerEvents()
}
