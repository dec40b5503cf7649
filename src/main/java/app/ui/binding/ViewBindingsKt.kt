/*
 * Static helpers that Java code can call, each passing one value to a view setter; the HTML helper
 * also sends link clicks to a callback.
 */
package app.ui.binding

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v7.widget.AppCompatSeekBar
import android.text.Html
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import de.ralnelin.commons.view.LoadingLayout
import me.saket.bettermovementmethod.BetterLinkMovementMethod

object ViewBindings {

    @JvmStatic
    fun setBackgroundTint(view: View, color: Int): GradientDrawable = (view.background as GradientDrawable).apply {
        setColor(color)
    }

    @JvmStatic
    fun setSeekBarListener(view: AppCompatSeekBar, listener: SeekBar.OnSeekBarChangeListener) {
        view.setOnSeekBarChangeListener(listener)
    }

    @JvmStatic
    fun setImageResourceId(view: ImageView, resId: Int) {
        view.setImageResource(resId)
    }

    /**
     * When onHtmlLinkClick is null or returns false, the link listener reports the click as not
     * handled.
     */
    @JvmStatic
    fun setHtmlText(view: TextView, htmlText: String, onHtmlLinkClick: ((String) -> Boolean)?) {
        // Below API 24 the deprecated one-argument fromHtml is used; on newer versions the legacy
        // mode flag is passed.
        val html = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            @Suppress("DEPRECATION") (Html.fromHtml(htmlText))
        } else {
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
        }
        // Make all link types clickable and pass clicked urls to the callback
        BetterLinkMovementMethod.linkify(Linkify.ALL, view).setOnLinkClickListener { _, url -> onHtmlLinkClick?.invoke(url) ?: false }
        view.text = html
    }

    @JvmStatic
    fun setLoading(view: LoadingLayout, loadingVisible: Boolean) {
        view.setLoadingVisible(loadingVisible)
    }
}
