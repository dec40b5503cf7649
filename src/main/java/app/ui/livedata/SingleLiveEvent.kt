/*
 * A LiveData that hands each set value to an observer at most once: setValue raises a pending
 * flag, and the observer wrapper clears it atomically before forwarding.
 */
package app.ui.livedata

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    companion object {

        private val TAG = "SingleLiveEvent"
    }

    /**
     * Starts false, so a newly registered observer gets no value until setValue runs again.
     */
    private val pending = AtomicBoolean(false)

    public override fun observe(owner: LifecycleOwner, observer: Observer<T>) {

        // With several observers, only the first to win compareAndSet gets the value; the others
        // find the flag already cleared.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Forward only values that have not been delivered yet
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(value: T) {
        pending.set(true)
        super.setValue(value)
    }
}
