/*
 * Coordinator behavior that moves the match-center score header up as the app bar collapses and
 * cross-fades its maximized and minimized parts. On each app bar change it maps the app bar offset
 * to a 0..1 collapse fraction, translates the header and sets alphas from it. Views and two
 * distances are cached lazily; a distance stays zero, and is remeasured, until layout gives real
 * sizes.
 */
package de.ralnelin.meinwerder.ui.matchcenter

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import de.ralnelin.meinwerder.ViewIds
import de.weserkurier.meinwerder.R
import kotlin.math.min

internal class MatchcenterCollapsibleHeaderBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<ViewGroup>(context, attrs) {

    private var maxScrollDistance: Float = 0.toFloat()
    private var imageTranslation: Float = 0.toFloat()
    private var collapsingViews: List<View> = emptyList()

    override fun layoutDependsOn(parent: CoordinatorLayout, child: ViewGroup, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, viewGroup: ViewGroup, dependency: View): Boolean {
        if (collapsingViews.isEmpty()) {
            collapsingViews = listOf(viewGroup.findViewById(ViewIds.uiScoreImageMaximized),
                    viewGroup.findViewById(ViewIds.uiScoreMinimizedBackground),
                    viewGroup.findViewById(ViewIds.uiScoreMaximizedBg),
                    viewGroup.findViewById(ViewIds.uiScoreMaximizedBgOverlay),
                    viewGroup.findViewById(ViewIds.uiMatchResultTeam1),
                    viewGroup.findViewById(ViewIds.uiMatchResultTeam2),
                    viewGroup.findViewById(ViewIds.uiResultTile),
                    viewGroup.findViewById(ViewIds.uiMatchResultCountdownTitle))
        }

        // Collapsible range of the toolbar part, its height minus its minimum height, e.g. 312 -
        // 112 = 200 px.
        if (maxScrollDistance == 0f) {
            maxScrollDistance = (dependency.findViewById<View>(ViewIds.uiMatchcenterCollapsibleToolbarPart).height - dependency.findViewById<View>(ViewIds.uiMatchcenterCollapsibleToolbarPart).minimumHeight).toFloat()
        }

        // Distance from the header top to the team-1 image middle, minus half the collapsed
        // toolbar height; e.g. image top 300, height 100, minimum height 112 gives 350 - 56 = 294.
        if (imageTranslation == 0f) {
            val locationOnScreen = intArrayOf(0, 0)
            viewGroup.getLocationInWindow(locationOnScreen)
            val top = locationOnScreen[1]
            viewGroup.findViewById<ImageView>(ViewIds.uiMatchImageTeam1).getLocationInWindow(locationOnScreen)
            val teamImageTop = locationOnScreen[1] - top
            val teamImageMiddle = teamImageTop + viewGroup.findViewById<ImageView>(ViewIds.uiMatchImageTeam1).height / 2
            imageTranslation = (teamImageMiddle - dependency.findViewById<View>(ViewIds.uiMatchcenterCollapsibleToolbarPart).minimumHeight / 2).toFloat()
        }

        // The app bar y goes negative as it scrolls; with y = -100 and range 200 the fraction is
        // 0.5, so the header moves to -147. Offsets past the range clamp to 1.
        val expansion = min(-dependency.y, maxScrollDistance) / maxScrollDistance
        val newY = -expansion * imageTranslation

        // Returning false tells the coordinator nothing moved and skips the alpha updates.
        if (viewGroup.y == newY) {
            return false
        }

        viewGroup.y = newY

        // Maximized parts fade out as the fraction grows, background alphas use the 0..255
        // drawable range, and the minimized background fades in.
        for (view in collapsingViews) {
            when (view.id) {
                R.id.uiScoreImageMaximized,
                R.id.uiMatchResultTeam1,
                R.id.uiMatchResultTeam2,
                R.id.uiResultTile,
                R.id.uiMatchResultCountdownTitle,
                R.id.uiMatchResultHoursLabel -> view.alpha = 1 - expansion
                R.id.uiScoreMaximizedBg,
                R.id.uiScoreMaximizedBgOverlay -> view.background.alpha = ((1 - expansion) * 255).toInt()
                R.id.uiScoreMinimizedBackground -> view.background.alpha = (255 * expansion).toInt()
            }
        }

        return true
    }
}
