package de.ralnelin.meinwerder.ui.matchcenter.items

import android.view.View
import de.ralnelin.meinwerder.component.UiInjector
import de.ralnelin.meinwerder.modules.matchcenter.StorytileApi

/** The live ticker tab on Storytile: the ticker of the current match with its tweets in TickerSection. */
class MatchcenterFooterView : TickerTabFragment<StorytileApi.TickerData>() {

    override fun inject(component: UiInjector) = component.inject(this)

    override fun createTicker(view: View, onSwitch: (Boolean) -> Unit, pushEnabled: Boolean): (StorytileApi.TickerData) -> Unit =
            TickerSection(view, onSwitch, pushEnabled)::bind

    override fun events() = matchcenterRepository.loadStorytileEvents()
}
