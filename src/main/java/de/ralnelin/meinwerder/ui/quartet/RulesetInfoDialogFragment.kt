/*
 * Shows a full-screen description of one of two rule sets. The factory stores the chosen enum in
 * the arguments, and the ruleset property reads it back. Both the toolbar title and the body text
 * are picked from that value, and the toolbar's navigation button dismisses the fragment.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseFragment
import de.weserkurier.meinwerder.R
import app.common.util.arg
import app.common.util.with

class RulesetInfoDialogFragment : BaseFragment(R.layout.fragment_quartet_ruleset, fullscreen = true) {

    companion object Factory {

        fun newInstance(ruleset: Ruleset) = RulesetInfoDialogFragment().with(
                "ARG_RULESET" to ruleset)
    }

    val ruleset: Ruleset by arg("ARG_RULESET")

    /* Fragment Lifecycle */

    override fun onDestroyView() = super.onDestroyView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any value other than RULESET_01 falls through to the second rule set's strings, and the
        // text below follows the same rule.
        view!!.findViewById<Toolbar>(ViewIds.uiToolbar).setTitle(when (ruleset) {
            Ruleset.RULESET_01 -> R.string.quartet_ruleset1
            else               -> R.string.quartet_ruleset2
        })

        view!!.findViewById<TextView>(ViewIds.uiQuartettRulesetDescription).setText(
                when (ruleset) {
                    Ruleset.RULESET_01 -> R.string.quartet_ruleset1_description
                    else               -> R.string.quartet_ruleset2_description
                })

        // The navigation icon closes the fragment through dismiss instead of back navigation.
        view!!.findViewById<Toolbar>(ViewIds.uiToolbar).setNavigationOnClickListener {
            dismiss()
        }
    }

    enum class Ruleset {
        RULESET_01, RULESET_02
    }
}
