package de.ralnelin.meinwerder.di

import io.reactivex.Single
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

open class PeriodicCaller {

    // runs call right away and then every period, until one of the calls has failed
    open fun <T> poll(period: Long, unit: TimeUnit, call: () -> Single<out T>): Flowable<out T> {
        // Local flag created for each subscription to the returned Flowable, so one failure stops
        // polling for that subscriber only.
        return Flowable.defer {
            var hasFailed = false
            Flowable.interval(0, period, unit)
                    .onBackpressureDrop()
                    .takeUntil { hasFailed }
                    .concatMapSingle { call() }
                    .doOnError { hasFailed = true }
        }
    }
}
