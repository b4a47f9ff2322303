// Stand-in for Play Billing 1.x BillingFlowParams (com.android.billingclient.api), written for this
// project's calls only.
package com.android.billingclient.api

/** What launchBillingFlow is asked to buy. */
class BillingFlowParams private constructor(internal val skuDetails: SkuDetails) {

    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails): Builder {
            this.skuDetails = skuDetails
            return this
        }

        /** Throws IllegalArgumentException when no product was set. */
        fun build(): BillingFlowParams =
            BillingFlowParams(requireNotNull(skuDetails) { "setSkuDetails must be called before build()" })
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
