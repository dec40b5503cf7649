/*
 * Keeps the feedback character counter label in step with the feedback text field.
 */
package de.ralnelin.meinwerder.ui.apprating

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import de.ralnelin.meinwerder.ViewIds
import de.weserkurier.meinwerder.R

internal class CharCountWatcher(private val view: View) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs on every edit: typing "abc" formats 3 into the counter string, and a null sequence
        // counts as 0.
        view.findViewById<TextView>(ViewIds.uiAppratingFeedbackCharCount)
            .text = view.context.getString(R.string.apprating_feedback_charcount, s?.length ?: 0)
    }
}
