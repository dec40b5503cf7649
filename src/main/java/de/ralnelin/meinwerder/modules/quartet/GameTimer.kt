/*
 * Counts elapsed time in fixed steps, skipping ticks between a PauseEvent and a ResumeEvent posted
 * on the RxBus; elapsedTimer reduces this stream to one final value.
 */
package de.ralnelin.meinwerder.modules.quartet

import app.util.RxBus
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

object GameTimer {

    object PauseEvent

    object ResumeEvent

    /**
     * Emits durationMillis once, on completion; a duration of 100 or less completes without
     * emitting anything.
     */
    fun elapsedTimer(durationMillis: Long): Flowable<Long> =
        pausableElapsedTimer(100, durationMillis)
            .takeLast(1)
            .map { durationMillis }

    // Emits the elapsed time every emissionEveryMs, skipping ticks while paused,
    // until durationMs has elapsed.
    fun pausableElapsedTimer(
        emissionEveryMs: Long,
        durationMs: Long
    ): Flowable<Long> {
        var elapsedMs = 0L

        val timer = CompositeDisposable()
        var isPaused = false

        return Flowable.interval(0, emissionEveryMs, TimeUnit.MILLISECONDS)
            .doOnSubscribe {
                timer.add(RxBus.Instance.subscribe(PauseEvent::class) { isPaused = true })
                timer.add(RxBus.Instance.subscribe(ResumeEvent::class) { isPaused = false })
            }
            .doOnCancel { timer.dispose() }
            .filter { !isPaused }
            .map {
                // With steps of 100 and durationMs 300, this emits 100 and 200; 300 fails
                // takeWhile and the stream completes.
                elapsedMs += emissionEveryMs
                elapsedMs
            }
            .takeWhile { elapsedMs < durationMs }
    }
}
