package app.util

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.reflect.KClass

/**
 * The app's one event bus: whatever is posted reaches every subscriber of its type. subscribe() hands the
 * events to the main thread; observe() is the raw stream.
 */
class RxBus private constructor() {

    /**
     * Serialized so that post may be called from several threads at once. A PublishRelay keeps no
     * events, so subscribers only get what is posted after they subscribe.
     */
    private val relay: Relay<Any> = PublishRelay.create<Any>().toSerialized()

    fun post(event: Any) = relay.accept(event)

    /**
     * Same as post.
     */
    fun send(event: Any) = post(event)

    fun observe(): Observable<Any> = relay

    /**
     * onEvent runs on the main thread until the returned Disposable is disposed.
     */
    fun <T : Any> subscribe(type: KClass<T>, onEvent: (T) -> Unit): Disposable =
            relay.ofType(type.java).observeOn(AndroidSchedulers.mainThread()).subscribe(onEvent)

    inline fun <reified T : Any> subscribe(noinline onEvent: (T) -> Unit): Disposable = subscribe(T::class, onEvent)

    companion object {
        @JvmField
        val Instance = RxBus()

        // All of these accessors return the same single instance.
        val holder: RxBus
            get() = Instance

        @JvmStatic
        fun get() = Instance

        @JvmStatic
        fun getInstance() = Instance

        @JvmStatic
        fun getObservable() = Instance
    }
}
