/*
 * Routes an incoming intent: on every start it asks the injected resolver for a target Intent,
 * falls back to StartActivity on error, launches the target in a cleared task and finishes itself,
 * while stopping cancels a pending resolution.
 */
package de.ralnelin.meinwerder.ui

import android.content.Intent
import android.os.Bundle
import de.ralnelin.meinwerder.base.BaseActivity
import de.ralnelin.meinwerder.modules.deeplinks.DeeplinkResolver
import de.weserkurier.meinwerder.R
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.ioMain

class DeepLinkRouterActivity : BaseActivity(R.layout.activity_deep_link_router) {

    @Inject lateinit var deeplinkManager: DeeplinkResolver

    private var disposable: Disposable = Disposables.disposed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onStart() {
        super.onStart()
        resolveDeeplink()
    }

    private fun resolveDeeplink() {
        // Dropping any earlier subscription keeps repeated starts from running two resolutions at
        // once; the field begins disposed, so the first call does nothing.
        disposable.dispose()
        disposable = deeplinkManager
                .resolve(this, intent)
                .onErrorReturn { Intent(this, StartActivity::class.java) }
                .ioMain()
                .subscribe { intent ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
    }

    override fun onStop() {
        super.onStop()
        // Cancels an unfinished resolution when the screen leaves view; the next onStart resolves
        // again from the same intent.
        disposable.dispose()
    }
}
