/*
 * Opens a standalone screen hosting one NewsStreamFragment. start packs the stream type, optional
 * id and title into the launch Intent; the activity reads them back through its extra delegates,
 * and onCreate sets the toolbar title and puts the fragment into the container.
 */
package de.ralnelin.meinwerder.ui.common.newsstream

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.FrameLayout
import de.ralnelin.meinwerder.ViewIds
import de.ralnelin.meinwerder.base.BaseActivity
import de.weserkurier.meinwerder.R
import app.common.util.extra
import app.common.util.extraOptional
import app.common.util.withExtras

class SpecialsActivity : BaseActivity(R.layout.activity_specials) {
    companion object {
        private var extraStreamType = "EXTRA_STREAM_TYPE"
        private var extraStreamId = "EXTRA_STREAM_ID"
        private var extraTitle = "EXTRA_TITLE"

        /**
         * title defaults to an empty string, so the toolbar shows no title when none is given.
         */
        fun start(ctx: Context,
                  type: NewsStreamFragment.Type,
                  id: String? = null,
                  title: String = "") {
            val intent = Intent(ctx, SpecialsActivity::class.java)
            intent.withExtras(extraStreamType to type,
                    extraStreamId to id,
                    extraTitle to title)
            ctx.startActivity(intent)
        }
    }

    val streamType by extra<NewsStreamFragment.Type>(extraStreamType)
    val streamId by extraOptional<String>(extraStreamId)
    val titleExtra by extraOptional<String>(extraTitle)

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves like back, and returning true marks the event as handled.
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)

        findViewById<Toolbar>(ViewIds.uiSpecialsToolbar).apply {
            title = this@SpecialsActivity.titleExtra
            setSupportActionBar(this)
        }

        val transaction = supportFragmentManager.beginTransaction()
        val layout: FrameLayout = findViewById(ViewIds.fragment_container)
        // replace drops any fragment already in the container, so just one stream is hosted.
        transaction.replace(layout.id, NewsStreamFragment.newInstance(streamType, streamId))
        transaction.commit()
    }
}
