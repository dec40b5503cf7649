/*
 * On a submit click, reads the feedback field's current text from the stored root view and passes
 * it to the presenter's onFeedbackSend.
 */
package de.ralnelin.meinwerder.ui.apprating

import android.view.View
import android.widget.EditText
import de.ralnelin.meinwerder.ViewIds

internal class FeedbackSubmitListener(
    private val view: View,
    private val presenter: AppRatingPresenter
) : View.OnClickListener {

    override fun onClick(v: View?) {
        presenter.onFeedbackSend(view.findViewById<EditText>(ViewIds.uiAppratingFeedbackText).text.toString())
    }
}
