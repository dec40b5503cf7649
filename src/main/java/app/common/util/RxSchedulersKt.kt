/*
 * Shorthands for RxJava scheduling. ioMain runs the upstream work on the io scheduler and delivers
 * results on the Android main thread. ioio keeps both on io. observeOn only affects operators
 * after it, so put these at the end of a chain, just before subscribing. plusAssign lets
 * disposables be collected with +=.
 */
package app.common.util

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.ioMain(): Observable<T> =
        this.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.ioMain(): Single<T> =
        this.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    this.add(disposable)
}

/**
 * Results arrive on an io thread, so observers must not touch views.
 */
fun <T> Observable<T>.ioio(): Observable<T> =
        this.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())

fun <T> Flowable<T>.ioio(): Flowable<T> =
        this.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())

fun Completable.ioMain(): Completable =
        this.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

fun <T> Flowable<T>.ioMain(): Flowable<T> =
        this.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
