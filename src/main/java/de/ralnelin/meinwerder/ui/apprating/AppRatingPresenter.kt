/*
 * Drives the three screens of the rating dialog inside one root view: a like/dislike choice, a
 * feedback form and a rate prompt, with at most one of them visible. The constructor shows the
 * choice screen and wires every button to its callback. The owner decides where to go next by
 * calling showRate or showFeedback from those callbacks. Feedback submission and the character
 * counter are handled by FeedbackSubmitListener and CharCountWatcher, which read the same root
 * view.
 */
package de.ralnelin.meinwerder.ui.apprating

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import de.ralnelin.meinwerder.ViewIds
import app.common.util.setGone
import app.common.util.setVisible

class AppRatingPresenter(
    private val view: View,
    private val onLike: () -> Unit,
    private val onDislike: () -> Unit,
    private val onFeedbackCancel: () -> Unit,
    internal val onFeedbackSend: (text: String) -> Unit,
    private val onRateLater: () -> Unit,
    private val onRateNever: () -> Unit,
    private val onRateNow: () -> Unit
) {

    init {
        view.context
        hideContainers()
        view.findViewById<View>(ViewIds.uiAppratingContainerLike).setVisible()

        view.findViewById<ImageView>(ViewIds.uiAppratingLikeBtn).setOnClickListener { onLike() }
        view.findViewById<ImageView>(ViewIds.uiAppratingDislikeBtn).setOnClickListener { onDislike() }

        view.findViewById<TextView>(ViewIds.uiAppratingFeedbackCancel).setOnClickListener { onFeedbackCancel() }
        // The submit listener gets this presenter and calls its internal onFeedbackSend with the
        // text read at click time.
        view.findViewById<TextView>(ViewIds.uiAppratingFeedbackSubmit).setOnClickListener(FeedbackSubmitListener(view, this))
        view
            .findViewById<EditText>(ViewIds.uiAppratingFeedbackText)
            .addTextChangedListener(CharCountWatcher(view))

        view.findViewById<TextView>(ViewIds.uiAppratingRateLater).setOnClickListener { onRateLater() }
        view.findViewById<TextView>(ViewIds.uiAppratingRateSkip).setOnClickListener { onRateNever() }
        view.findViewById<TextView>(ViewIds.uiAppratingRateRateNow).setOnClickListener { onRateNow() }
    }

    fun showFeedback() {
        hideContainers()
        view.findViewById<View>(ViewIds.uiAppratingContainerFeedback).setVisible()
    }

    fun showRate() {
        hideContainers()
        view.findViewById<View>(ViewIds.uiAppratingContainerRate).setVisible()
    }

    /**
     * Called before any screen is shown, so switching screens never leaves two containers visible.
     */
    private fun hideContainers() {
        view.findViewById<View>(ViewIds.uiAppratingContainerLike).setGone()
        view.findViewById<View>(ViewIds.uiAppratingContainerFeedback).setGone()
        view.findViewById<View>(ViewIds.uiAppratingContainerRate).setGone()
    }
}
