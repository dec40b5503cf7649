/*
 * Runs one in-app purchase at a time through the injected PurchaseManager and reports each outcome
 * once to observers as a PurchaseResultDTO event. The manager is injected in init from the
 * application's component, so the Application must implement ComponentFactory. purchase() takes
 * only the first emission of the purchase flow. It maps that emission to SUCCESS, a
 * BillingException with response code 1 to USER_CANCELLED, and any other error to FAILED.
 */
package de.ralnelin.meinwerder.ui.paywall

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import app.ui.livedata.SingleLiveEvent
import de.ralnelin.meinwerder.base.ComponentFactory
import de.ralnelin.meinwerder.modules.billing.BillingException
import de.ralnelin.meinwerder.modules.billing.PurchaseManager
import io.reactivex.disposables.Disposables
import javax.inject.Inject
import app.common.util.ioMain
import app.common.util.loge

class PaywallVm(app: Application) : AndroidViewModel(app) {
    val purchaseEvent by lazy {
        SingleLiveEvent<PurchaseResultDTO>()
    }
    @Inject
    lateinit var billingMgr: PurchaseManager

    /**
     * Starts out already disposed, so purchase() and onCleared() can dispose it unconditionally,
     * even before any purchase has started.
     */
    private var purchaseDisposable = Disposables.disposed()

    init {
        (app as ComponentFactory).component.inject(this)
    }

    override fun onCleared() {
        super.onCleared()
        // Drops a pending purchase subscription so no result is posted after the ViewModel is
        // gone.
        purchaseDisposable.dispose()
    }

    fun purchase(activity: Activity, sku: String) {
        // Cancels the previous flow's subscription so only the latest purchase reports a result.
        purchaseDisposable.dispose()
        purchaseDisposable = billingMgr.launchPurchaseFlow(activity, sku).firstOrError()
                .ioMain()
                .subscribe({
                    purchaseEvent.postValue(PurchaseResultDTO(it, PurchaseResultDTO.Status.SUCCESS))
                }, { e ->
                    loge(">>> Error purchasing item!", e)
                    // response code 1: the user cancelled the purchase
                    purchaseEvent.setValue(if (e is BillingException && e.responseCode == 1) {
                        PurchaseResultDTO(status = PurchaseResultDTO.Status.USER_CANCELLED)
                    } else {
                        PurchaseResultDTO(status = PurchaseResultDTO.Status.FAILED)
                    })
                })
    }
}
