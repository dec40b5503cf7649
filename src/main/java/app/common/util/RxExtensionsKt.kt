/*
 * Wraps a dagger Lazy so its get() runs only on subscription, emitting that one value as a
 * Flowable or Single.
 */
package app.common.util

import dagger.Lazy
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.Callable

fun <T> Lazy<T>.flowable(): Flowable<T> = Flowable.fromCallable(Callable<T> { get() })
fun <T> Lazy<T>.single(): Single<T> = Single.fromCallable(Callable<T> { get() })
