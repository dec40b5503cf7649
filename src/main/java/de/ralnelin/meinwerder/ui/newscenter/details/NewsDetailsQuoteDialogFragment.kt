/*
 * Shows a quote image, loaded from the URL in its arguments, in a dialog without a title and with
 * a loading indicator. onCreateView removes the title, and onViewCreated starts a Glide request.
 * Its listener hides the indicator on success or failure. A failed load or a tap on the image
 * closes the dialog. Callers build it with newInstance and open it with show(FragmentManager),
 * which tags it with the class name.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import de.ralnelin.commons.view.LoadingLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseFragment
import de.ralnelin.meinwerder.component.UiInjector
import de.weserkurier.meinwerder.R
import app.common.util.arg
import app.common.util.logd
import app.common.util.loge
import app.common.util.with

@Keep class NewsDetailsQuoteDialogFragment : BaseFragment(R.layout.dialog_fragment_quote) {

  /**
   * Holds the image URL that newInstance stores under ARG_IMAGE_URL.
   */
  val newsUrl: String by arg<String>(ARG_IMAGE_URL)

  override fun inject(component: UiInjector) {
    component.inject(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

    // remove Dialog title
    dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)

    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    logd("Loading img: $newsUrl")

    val l = view.findViewById<LoadingLayout>(ViewIds.uiLoadingLayout)
    l.setLoadingVisible(true)

    val req = Glide.with(this)
        .load(newsUrl)
        .apply(RequestOptions()
            .dontAnimate()
        )
        .listener(object : RequestListener<Drawable> {

          override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // The callback can run after the view is destroyed, so the view is looked up again
            // with safe calls instead of reusing l.
            this@NewsDetailsQuoteDialogFragment.view?.findViewById<LoadingLayout>(ViewIds.uiLoadingLayout)?.setLoadingVisible(false)
            // Returning false lets Glide go on to place the drawable in the ImageView.
            return false
          }

          override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            this@NewsDetailsQuoteDialogFragment.view?.findViewById<LoadingLayout>(ViewIds.uiLoadingLayout)?.setLoadingVisible(false)
            loge("Problem with loading Quote image")
            dismiss()
            // Returning true marks the failure as handled, so Glide does not pass it on to the
            // target.
            return true
          }

        })

    req.into(view.findViewById<ImageView>(ViewIds.uiNewsQuoteDetailsImage))

    view.findViewById<ImageView>(ViewIds.uiNewsQuoteDetailsImage).setOnClickListener {
      dismiss()
    }
  }

  fun show(fragmentManager: FragmentManager) {
    // Shows the dialog only when no fragment with this class-name tag is registered, so a second
    // call while it is open does nothing.
    if (fragmentManager.findFragmentByTag(NewsDetailsQuoteDialogFragment::class.java.name) == null) {
      show(fragmentManager, NewsDetailsQuoteDialogFragment::class.java.name)
    }
  }

  companion object {

    const val ARG_IMAGE_URL = "ARG_IMAGE_URL"

    fun newInstance(imgUrl: String): NewsDetailsQuoteDialogFragment {
      return NewsDetailsQuoteDialogFragment().with(
          ARG_IMAGE_URL to imgUrl
      )
    }
  }
}
