/*
 * Compound view that inflates the countdown header into itself; each update writes the headline
 * and three time strings into the binding, then executes pending bindings so the text appears at
 * once instead of on the next frame.
 */
package de.ralnelin.meinwerder.ui.matchcenter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import de.ralnelin.meinwerder.binding.CountdownHeaderBinding

class CountDownHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: CountdownHeaderBinding = CountdownHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    fun updateCountDown(headline: String?, hours: String, minutes: String, seconds: String) {
        binding.setHeadline(headline)
        binding.setButtonLabel(hours)
        binding.setTimerText(minutes)
        binding.setHintText(seconds)
        binding.executePendingBindings()
    }
}
