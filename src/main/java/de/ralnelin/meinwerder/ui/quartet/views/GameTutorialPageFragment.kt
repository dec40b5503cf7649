/*
 * Shows one page of a three-page quartet tutorial, with the page chosen by an enum passed as a
 * fragment argument. The enum entry supplies the headline, description and image drawn in
 * onViewCreated, and it also decides the label of the skip menu item. newInstance stores the page
 * under the same key that the page property reads, so fragments need to be built through it.
 */
package de.ralnelin.meinwerder.ui.quartet.views

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseFragment2
import de.weserkurier.meinwerder.R
import app.common.util.arg
import app.common.util.with

class GameTutorialPageFragment : BaseFragment2(R.layout.fragment_tutorial_page1) {

    enum class TutorialPage(
        val titleRes: Int,
        val descriptionRes: Int,
        val imageRes: Int
    ) {
        PAGE1(R.string.quartet_tutorial_p1_title, R.string.quartet_tutorial_p1, R.drawable.p1),
        PAGE2(R.string.quartet_tutorial_p2_title, R.string.quartet_tutorial_p2, R.drawable.p2),
        PAGE3(R.string.quartet_tutorial_p3_title, R.string.quartet_tutorial_p3, R.drawable.p3),
    }

    /**
     * The key has to match the one written in newInstance, or the page cannot be read from the
     * arguments.
     */
    val page: TutorialPage by arg("ARG_TUTORIAL_PAGE")

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Returns without changes when the menu or the skip item is absent, because this method
        // inflates nothing itself.
        val item = menu?.findItem(R.id.menuTutorialSkip) ?: return
        // PAGE3 is the last of the three entries, so only that page shows the next label and the
        // others offer skip.
        item.setTitle(if (page == TutorialPage.PAGE3) R.string.quartet_next else R.string.quartet_tutorial_skip)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(ViewIds.uiQuartettTutorialPageHeadline).setText(page.titleRes)
        val request = Glide.with(this).load(page.imageRes)
        // Options are applied to the builder before into starts the load, and they turn off
        // animation for this image.
        request.apply(RequestOptions().dontAnimate())
        request.into(view.findViewById<ImageView>(ViewIds.uiQuartettTutorialPageImage))
        view.findViewById<TextView>(ViewIds.uiQuartettTutorialPageDescription).setText(page.descriptionRes)
    }

    companion object {
        fun newInstance(pageData: TutorialPage) = GameTutorialPageFragment().with(
            "ARG_TUTORIAL_PAGE" to pageData
        )

    }

}
