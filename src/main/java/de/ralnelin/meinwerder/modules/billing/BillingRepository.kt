/*
 * Wraps the billing client in RxJava streams. Each billing call opens a fresh connection, waits
 * for setup, runs its request and ends the connection when its stream terminates. A public call
 * flatMaps the one-item connection stream into one of three Function classes. Each of these asks
 * the connection for its client stream, performs the request and adds a doFinally that disposes
 * that connection. Purchases from a launched flow do not come from the launch call itself. They
 * arrive through the listener installed when the client is built, which feeds a processor that the
 * launch stream then switches to.
 */
package de.ralnelin.meinwerder.modules.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import app.common.util.ioMain
import app.common.util.logd

class BillingRepository(private val context: Context) {

    // Every call gets its own connection, which is disposed when the call's stream ends.
    private val connectionProvider: Provider<BillingConnection> = Provider { BillingConnection(context) }

    /**
     * This getter builds a new Flowable on every access, so each subscription takes a new
     * BillingConnection from the provider. Because of subscribeOn, that connection, and with it
     * the client, is constructed on the main thread.
     */
    private val connection: Flowable<BillingConnection> get() =
        Flowable.create<BillingConnection>(
            FlowableOnSubscribe { emitter ->
                emitter.onNext(connectionProvider.get())
                emitter.onComplete()
            },
            BackpressureStrategy.BUFFER
        ).subscribeOn(AndroidSchedulers.mainThread())

    /**
     * The returned stream emits the purchases reported by the listener after the flow, not a value
     * from the launch call. It ends after one list, or fails with the listener's response code.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Flowable<List<Purchase>> =
        connection.flatMap(LaunchBillingFlow(activity, params))

    fun querySkuDetails(params: SkuDetailsParams): Flowable<List<SkuDetails>> =
        connection.flatMap(SkuDetailsQuery(params))

    fun queryPurchases(type: String): Flowable<List<Purchase>> = connection.flatMap(PurchasesByType(type))

    class BillingConnection(context: Context): Disposable {

        // Shared by the purchases listener and getPurchases. As a PublishProcessor it delivers a
        // result only to subscribers already present when the listener fires: one list and then
        // completion, or an error.
        private val purchasesProcessor: PublishProcessor<List<Purchase>> = PublishProcessor.create()

        private val billingClient: BillingClient = BillingClient.newBuilder(context)
            .let {
                it.setListener(PurchasesUpdatedListener { code, purchases ->
                    when(code) {
                        // Code 0 is success. A null purchase list is passed on as an empty list,
                        // so subscribers receive a non-null value.
                        0 -> {
                            with(purchasesProcessor) {
                                onNext(if (purchases != null) purchases else emptyList())
                                onComplete()
                            }
                        }
                        else -> {
                            // Any non-zero code ends the purchases stream with a BillingException
                            // carrying that code.
                            purchasesProcessor.onError(BillingException(code))
                        }
                    }
                })
                it.build()
            }

        private var disposed: Boolean = false

        // Emits the client once its setup has finished; fails if that takes longer than a second.
        private val connectionFlowable: Flowable<BillingClient> = Flowable.create<BillingClient>(
            FlowableOnSubscribe { emitter ->
                billingClient.startConnection(object: BillingClientStateListener {
                    override fun onBillingServiceDisconnected() {
                        logd("[RxBilling] onBillingServiceDisconnected()")
                        // A lost service connection fails any pending purchase stream with code
                        // -1. It does not signal the setup emitter.
                        purchasesProcessor.onError(BillingException(-1))
                    }

                    override fun onBillingSetupFinished(billingResult: Int) {
                        logd("[RxBilling] onBillingSetupFinished()")
                        // Only result 0 emits the client. Any other setup result fails the stream
                        // with that code, which also triggers the caller's doFinally disposal.
                        when (billingResult) {
                            0 -> {
                                with(emitter) {
                                    onNext(billingClient)
                                    onComplete()
                                }
                            }
                            else -> emitter.onError(BillingException(billingResult))
                        }
                    }
                })
            },
            BackpressureStrategy.BUFFER
        ).timeout(1, TimeUnit.SECONDS).ioMain()

        // Setup starts anew on each subscription to this stream, because startConnection is called
        // inside Flowable.create. Each call path subscribes to it once.
        fun getClient(): Flowable<BillingClient> = connectionFlowable

        fun getPurchases(): Flowable<List<Purchase>> = purchasesProcessor

        // Completing the processor first lets any subscriber still waiting on purchases finish
        // without a value. The client connection is ended afterwards.
        override fun dispose() {
            purchasesProcessor.onComplete()
            billingClient.endConnection()
        }

        override fun isDisposed(): Boolean = disposed
    }

    private class LaunchBillingFlow(private val activity: Activity, private val params: BillingFlowParams) :
        Function<BillingConnection, Flowable<List<Purchase>>> {

        override fun apply(connection: BillingConnection): Flowable<List<Purchase>> {
            // Waits for setup, launches the flow, rejects a non-zero launch response, then
            // switches to the purchases processor. The connection is disposed whichever way the
            // stream ends.
            return connection.getClient()
                .map(Function<BillingClient, Int> { it.launchBillingFlow(activity, params) })
                .map(BillingResponseCheck)
                .flatMap(PurchasesAfterLaunch(connection))
                .doFinally(ConnectionDisposer(connection))
        }

        /**
         * Turns the launch response into pass or fail: 0 yields true, and anything else is thrown
         * as a BillingException, which RxJava delivers as the stream's error.
         */
        private object BillingResponseCheck : Function<Int, Boolean> {

            override fun apply(response: Int): Boolean {
                when (response) {
                    0 -> {
                        return true
                    }
                    else -> {
                        throw BillingException(response)
                    }
                }
            }

        }

        // The purchases of a launched flow arrive through the client's purchases listener.
        private class PurchasesAfterLaunch(private val connection: BillingConnection) :
            Function<Boolean, Flowable<List<Purchase>>> {

            /**
             * The flag's value is ignored. It only ensures the switch to purchases happens after a
             * successful launch.
             */
            override fun apply(launched: Boolean): Flowable<List<Purchase>> {
                return connection.getPurchases()
            }

        }

        /**
         * Run through doFinally, so disposal happens on completion, error or cancellation of the
         * launch stream.
         */
        private class ConnectionDisposer(private val connection: BillingConnection) : Action {

            override fun run() {
                connection.dispose()
            }

        }

    }

    private class SkuDetailsQuery(private val params: SkuDetailsParams) : Function<BillingConnection, Flowable<List<SkuDetails>>> {

        /**
         * Waits for setup, then bridges the asynchronous query callback into a Flowable through
         * SkuDetailsListener, and disposes the connection when that stream ends.
         */
        override fun apply(connection: BillingConnection): Flowable<List<SkuDetails>> {
            return connection.getClient()
                .flatMap(Function<BillingClient, Flowable<List<SkuDetails>>> {
                    Flowable.create(
                        FlowableOnSubscribe { emitter -> it.querySkuDetailsAsync(params, SkuDetailsListener(emitter)) },
                        BackpressureStrategy.BUFFER
                    )
                })
                .doFinally(ConnectionDisposer(connection))
        }

        private class SkuDetailsListener(private val emitter: FlowableEmitter<List<SkuDetails>>) : SkuDetailsResponseListener {

            override fun onSkuDetailsResponse(code: Int, skuDetails: List<SkuDetails>?) {
                when (code) {
                    0 -> {
                        with(emitter) {
                            // A successful response with null details is emitted as an empty list.
                            onNext(if (skuDetails != null) skuDetails else emptyList())
                            onComplete()
                        }
                    }
                    else -> emitter.onError(BillingException(code))
                }
            }

        }

        private class ConnectionDisposer(private val connection: BillingConnection) : Action {

            override fun run() {
                connection.dispose()
            }

        }

    }

    private class PurchasesByType(private val type: String) : Function<BillingConnection, Flowable<List<Purchase>>> {

        override fun apply(connection: BillingConnection): Flowable<List<Purchase>> {
            // queryPurchases is called synchronously inside map, on whatever thread delivers the
            // client. PurchasesMapper then splits the result into a value or an error.
            return connection.getClient()
                .map(Function<BillingClient, Purchase.PurchasesResult> { it.queryPurchases(type) })
                .flatMap(PurchasesMapper)
                .doFinally(ConnectionDisposer(connection))
        }

        private object PurchasesMapper : Function<Purchase.PurchasesResult, Flowable<List<Purchase>>> {

            /**
             * Response code 0 emits the purchases list as a single item. Any other code, for
             * example 3, becomes an error carrying 3.
             */
            override fun apply(result: Purchase.PurchasesResult): Flowable<List<Purchase>> =
                if (result.responseCode == 0) Flowable.just(result.purchasesList)
                else Flowable.error(BillingException(result.responseCode))

        }

        private class ConnectionDisposer(private val connection: BillingConnection) : Action {

            override fun run() {
                connection.dispose()
            }

        }

    }

}
