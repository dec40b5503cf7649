/*
 * Shows one image that Glide loads from the URL in the intent extra. A loading indicator stays
 * visible until Glide reports either success or failure. On success, Glide draws the drawable into
 * the ImageView. On failure, the activity hides the indicator, logs the problem and closes itself,
 * so the user returns to the previous screen.
 */
package de.ralnelin.meinwerder.ui.newscenter.details

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import de.ralnelin.commons.view.LoadingLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseActivity
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import app.common.util.extra
import app.common.util.loge
import app.common.util.withExtras

class NewsDetailsImageActivity : BaseActivity(R.layout.activity_image) {

    private var disposable: Disposable = Disposables.empty()

    private val extraImageUrl: String? by extra(extraImageUrlKey)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        component.inject(this)

        findViewById<Toolbar>(ViewIds.uiToolbar).setNavigationOnClickListener { onBackPressed() }

        // The indicator is shown before the request starts, and each of the two listener callbacks
        // hides it again.
        findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).setLoadingVisible(true)

        Glide.with(this)
                .load(extraImageUrl)
                .apply(RequestOptions().dontAnimate())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?,
                                              isFirstResource: Boolean): Boolean {
                        findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).setLoadingVisible(false)
                        loge("Problem with loading image")
                        finish()
                        // Returning true tells Glide the failure has been handled, so it does not
                        // apply its own error handling to the target. The activity is already
                        // finishing at this point.
                        return true
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                                 dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        findViewById<LoadingLayout>(ViewIds.uiLoadingLayout).setLoadingVisible(false)
                        // Returning false lets Glide go on and put the drawable into the ImageView
                        // itself.
                        return false
                    }
                })
                .into(findViewById<ImageView>(ViewIds.uiNewsDetailsImage))
    }

    companion object {

        /**
         * The same key is used by createIntent when writing the URL and by the extra delegate when
         * reading it, so the two must stay equal.
         */
        private val extraImageUrlKey = "EXTRA_IMAGE_URL"

        fun createIntent(ctx: Context, imageUrl: String) =
                Intent(ctx, NewsDetailsImageActivity::class.java).apply {
                    withExtras(extraImageUrlKey to imageUrl)
                }

    }

}
