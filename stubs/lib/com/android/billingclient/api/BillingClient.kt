// Stand-in for Play Billing 1.x (com.android.billingclient.api.BillingClient), written for this
// project's calls only. It does not talk to any store: the connection always comes up OK, there
// are never purchases or products, and a purchase flow is always refused. It never reports a
// purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/** Client made by [newBuilder]; callbacks are posted to the main looper. */
@Suppress("UNUSED_PARAMETER")
class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {

    /** Response codes used by this project, with the values of the billing protocol. */
    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_UNAVAILABLE = 4
        const val ITEM_ALREADY_OWNED = 7
    }

    /** Product types used by this project. */
    object SkuType {
        const val SUBS = "subs"
    }

    class Builder internal constructor(context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        /** Throws IllegalArgumentException when no listener was set. */
        fun build(): BillingClient = BillingClient(
            requireNotNull(listener) { "a PurchasesUpdatedListener must be set before build()" })
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Reports setup finished with OK, on the main looper. There is no service to lose afterwards. */
    fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post { listener.onBillingSetupFinished(BillingResponse.OK) }
    }

    /** No purchases of any type: an empty list. */
    fun queryPurchases(skuType: String): Purchase.PurchasesResult =
        Purchase.PurchasesResult(emptyList())

    /** Answers OK with an empty product list on the main looper: no product is on sale here. */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        mainHandler.post { listener.onSkuDetailsResponse(BillingResponse.OK, mutableListOf()) }
    }

    /**
     * Refuses the flow: returns ITEM_UNAVAILABLE and reports the same code with no purchases to the
     * PurchasesUpdatedListener, on the main looper.
     */
    fun launchBillingFlow(activity: Activity?, params: BillingFlowParams): Int {
        mainHandler.post { purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.ITEM_UNAVAILABLE, null) }
        return BillingResponse.ITEM_UNAVAILABLE
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}
