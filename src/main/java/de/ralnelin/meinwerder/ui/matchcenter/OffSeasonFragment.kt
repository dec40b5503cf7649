/*
 * Inflates the off-season layout and binds a handler whose callback posts
 * MatchcenterFragment.RefreshEvent on the RxBus holder, so that subscribers to that event can
 * refresh.
 */
package de.ralnelin.meinwerder.ui.matchcenter

import android.os.Bundle
import android.view.View

import app.util.RxBus

import de.ralnelin.meinwerder.base.BaseFragment2
import de.ralnelin.meinwerder.binding.FragmentOffseasonBinding
import de.weserkurier.meinwerder.R

class OffSeasonFragment : BaseFragment2(R.layout.fragment_offseason) {
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val binding = FragmentOffseasonBinding.bind(view)
		binding.setOffseasonHandler(OffSeasonViewModel {
			RxBus.holder.post(MatchcenterFragment.RefreshEvent)
		})
	}
}
