/*
 * Plays a shuffle-then-deal card animation on two Lottie views and reports when it finishes as a
 * Single. The shuffle composition is loaded once at construction into a caching subject. Each deal
 * request loads its own deal composition before the shuffle starts, and both views take their
 * image assets from the injected cardback provider. PlayCompositionMapper turns each animation
 * step into a Single that succeeds when the Lottie animator ends, so the steps chain with flatMap.
 * Failures are logged and turned into success, so callers see the sequence as finished either way.
 */
package de.ralnelin.meinwerder.ui.quartet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.crashlytics.android.Crashlytics
import de.ralnelin.meinwerder.base.ComponentFactory
import de.ralnelin.meinwerder.modules.ads.CardbackProvider
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import io.reactivex.subjects.SingleSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.common.util.ioMain
import app.common.util.setGone
import app.common.util.setVisible

class DealAnimationPresenter(
        private val context: Context,
        private val shuffleAnimView: LottieAnimationView,
        private val dealAnimView: LottieAnimationView) : Disposable {

    @Inject
    lateinit var cardbackDataSource: CardbackProvider

    /**
     * Holds the shuffle-composition load started in init; dispose() releases it.
     */
    private val disposables = CompositeDisposable()
    /**
     * SingleSubject keeps the loaded shuffle composition, so a playDealAnimation call that
     * subscribes later gets it immediately, and one that subscribes earlier waits until loading
     * finishes.
     */
    private val compositionSubject = SingleSubject.create<LottieComposition>()

    private var disposed = false

    init {
        (context.applicationContext as ComponentFactory).getComponent().inject(this)

        // The delegate ignores which asset is requested, so every image the Lottie files reference
        // is drawn with the same cardback bitmap.
        shuffleAnimView.setImageAssetDelegate {
            cardbackDataSource.loadCardbackBitmap()
        }
        dealAnimView.setImageAssetDelegate {
            cardbackDataSource.loadCardbackBitmap()
        }

        disposables.add(Single.fromCallable {
            LottieComposition.Factory.fromInputStreamSync(context.assets.open("lottie/shuffle.json"))!!
        }
                .ioMain()
                .subscribe { composition ->
                    compositionSubject.onSuccess(composition)
                })
    }

    /**
     * dealCount picks the deal file: 2 and 3 map to deal2 and deal3, and any other value,
     * including 0, 1 or 5, falls back to deal4.
     */
    fun playDealAnimation(dealCount: Int): Single<Boolean> {
        val dealComposition = SingleSubject.create<LottieComposition>()
        val animationPath = when (dealCount) {
            2 -> "lottie/deal2.json"
            3 -> "lottie/deal3.json"
            else -> "lottie/deal4.json"
        }
        // The deal file is parsed before the shuffle view is shown, so a missing or unparsable
        // file fails before anything becomes visible and goes straight to the error reporter.
        return Single.fromCallable {
            dealComposition.onSuccess(LottieComposition.Factory.fromInputStreamSync(context.assets.open(animationPath))!!)
            true
        }
                .ioMain()
                .flatMap {
                    shuffleAnimView.setVisible()
                    playAnimation(shuffleAnimView, compositionSubject)
                }
                .flatMap {
                    // hide the shuffle view 750 ms after the deal animation has started
                    val pause = Single.just(1).delay(750, TimeUnit.MILLISECONDS).ioMain()
                            .subscribe { _ ->
                                shuffleAnimView.setGone()
                            }

                    dealAnimView.setVisible()
                    // The 750 ms hide timer is tied to the deal Single, so disposing the deal step
                    // also cancels a hide that is still pending.
                    playAnimation(dealAnimView, dealComposition).doOnDispose(DisposeAction(pause))
                }
                .doOnSuccess { dealAnimView.setGone() }
                .onErrorReturn(AnimationErrorReporter)
    }

    private fun playAnimation(view: LottieAnimationView, composition: Single<LottieComposition>): Single<Boolean> =
            composition.flatMap(PlayCompositionMapper(view))

    override fun dispose() {
        disposed = true
        disposables.dispose()
    }

    override fun isDisposed() = disposed

    private object AnimationErrorReporter : Function<Throwable, Boolean> {
        override fun apply(throwable: Throwable) = reportError( throwable)
        private fun reportError(throwable: Throwable):Boolean {
            Crashlytics.logException(UiException("Error animating cards", throwable))
            return true
        }
    }

    private class PlayCompositionMapper(private val view: LottieAnimationView) : Function<LottieComposition, Single<Boolean>> {
        override fun apply(composition: LottieComposition): Single<Boolean> = playComposition(composition)

        fun playComposition(
                lottieComp: LottieComposition): Single<Boolean> {
            // The Single succeeds on onAnimationEnd, and repeatCount 0 makes the composition play
            // once so that the end event arrives.
            return Single.create<Boolean> { emitter ->
                val listener = AnimationEndListener(emitter)

                view.addAnimatorListener(listener)
                view.setComposition(lottieComp)
                view.repeatCount = 0
                // When the emitter is disposed the listener is removed, so a cancelled chain
                // cannot emit later.
                emitter.setCancellable { view.removeAnimatorListener(listener) }

                view.playAnimation()
            }
        }
        private class AnimationEndListener(private val emitter: SingleEmitter<Boolean>) : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                emitter.onSuccess(true)
            }
        }
    }

    private class DisposeAction(private val disposable: Disposable) : Action {
        override fun run() {
            disposable.dispose()
        }

    }
}
