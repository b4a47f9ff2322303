// Stand-in for Play Billing 1.x listener interfaces (com.android.billingclient.api), written for this
// project's calls only.
package com.android.billingclient.api

/** Results of a purchase flow: a response code and the purchases it made, if any. */
interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?)
}

/** Outcome of BillingClient.startConnection. */
interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResponseCode: Int)
    fun onBillingServiceDisconnected()
}

/** Answer of BillingClient.querySkuDetailsAsync. */
interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: MutableList<SkuDetails>?)
}
