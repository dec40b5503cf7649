package app.common.util

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit

/**
 * Resubscribes on error up to times times; the next error goes downstream.
 */
fun <T> Flowable<T>.autoRetry(times: Int): Flowable<T> = retry(times.toLong())

/**
 * Resubscribes after every error, waiting delaySeconds each time; it never gives up.
 */
fun <T> Flowable<T>.retryInfinite(delaySeconds: Int): Flowable<T> =
        retryWhen { errors -> errors.flatMap { Flowable.timer(delaySeconds.toLong(), TimeUnit.SECONDS) } }

/**
 * Resubscribes after the n-th error once delaysSeconds[n] seconds have passed; the error after the
 * last delay goes downstream.
 */
fun <T> Flowable<T>.retryWithBackoff(vararg delaysSeconds: Long): Flowable<T> =
        retryWhen { errors ->
            errors.zipWith(Flowable.range(0, delaysSeconds.size + 1), BiFunction { error: Throwable, n: Int -> Pair(error, n) })
                    .flatMap { (error, n) ->
                        if (n < delaysSeconds.size) Flowable.timer(delaysSeconds[n], TimeUnit.SECONDS)
                        else Flowable.error(error)
                    }
        }

/**
 * Same as retryWithBackoff, with Int seconds. For example, backoff(1, 5) retries after 1 s, then
 * after 5 s, and sends the third error downstream.
 */
fun <T> Flowable<T>.backoff(vararg delaysSeconds: Int): Flowable<T> =
        retryWithBackoff(*delaysSeconds.map { it.toLong() }.toLongArray())
