/*
 * Shows up to three quartet card previews, each as a title plus a card view inside its own
 * container. setResults hands list positions 0, 1 and 2 to the three slots and ignores any further
 * entries. For each slot, bindResult hides the container when its entry is missing. Otherwise it
 * binds a copy of the card with the card and every stat enabled, so previews are never shown
 * disabled.
 */
package de.ralnelin.meinwerder.ui.quartet.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import de.weserkurier.meinwerder.R
import kotlinx.android.synthetic.main.view_quartett_cards_preview.view.*
import app.common.util.setInvisibleOrVisible

class QuartettCardsPreviewView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_quartett_cards_preview, this)
        uiPreviewCard1.previewOnly = true
        uiPreviewCard2.previewOnly = true
        uiPreviewCard3.previewOnly = true
        // Lets the preview cards draw beyond this layout's bounds and padding.
        clipChildren = false
        clipToPadding = false
    }

    /**
     * With a null vm, only the container is hidden; the title and card keep whatever they showed
     * before.
     */
    fun bindResult(vm: QuartettCardsPreviewVM?, container: View, title: TextView, cardView: QuartettCardView) {
        container.setInvisibleOrVisible(vm == null)
        vm?.let {
            title.text = it.name
            with(it.card) {
                // Inside map, it is each stat, not the preview; copies clear both disabled flags.
                val stats = it.card.stats.map {
                    it.copy(disabled = false, cardDisabled = false)
                }
                // copy here is called on the preview's card through with, replacing its stats and
                // forcing enabled.
                cardView.bind(copy(stats = stats, enabled = true))
            }

        }
    }

    fun setResults(results: List<QuartettCardsPreviewVM>) {
        // A list of two leaves slot 3 hidden; an empty list hides all three.
        bindResult(results.getOrNull(0), uiPreviewCard1Container, uiPreviewText1, uiPreviewCard1)
        bindResult(results.getOrNull(1), uiPreviewCard2Container, uiPreviewText2, uiPreviewCard2)
        bindResult(results.getOrNull(2), uiPreviewCard3Container, uiPreviewText3, uiPreviewCard3)
    }
}
