package app.common.util

import dagger.Lazy as a_2
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.Callable

/**
 * The callable runs get() once per subscription, not at creation.
 */
fun <T> a_2<T>.flowable(): Flowable<T> = Flowable.fromCallable(Callable<T> { get() })
fun <T> a_2<T>.single(): Single<T> = Single.fromCallable(Callable<T> { get() })
