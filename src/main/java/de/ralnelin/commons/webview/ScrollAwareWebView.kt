/*
 * WebView that passes each scroll change, with the new and old offsets, to an optional callback.
 */
package de.ralnelin.commons.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView with scroll listener
 */
class ScrollAwareWebView : WebView {

	//region Fields

	var onScrollChangedListener : ((webView : ScrollAwareWebView, currentHorizontal: Int, currentVertical: Int, oldHorizontal: Int, oldVertical: Int) -> Unit)? = null

	//endregion
	//region Initialization

	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
			attrs, defStyleAttr)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
			super(context, attrs, defStyleAttr, defStyleRes)

	//endregion
	//region API

	override fun onScrollChanged(currentHorizontal: Int, currentVertical: Int,
										oldHorizontal: Int, oldVertical: Int) {
		super.onScrollChanged(currentHorizontal, currentVertical, oldHorizontal,
				oldVertical)
		// Runs after the WebView's own scroll handling. With no listener set, nothing else is
		// notified.
		onScrollChangedListener?.invoke(this,currentHorizontal, currentVertical, oldHorizontal, oldVertical)
	}

	//endregion
}
