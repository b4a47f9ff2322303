// Stand-in for Play Billing 1.x Purchase (com.android.billingclient.api), written for this project's
// calls only. The stand-in BillingClient never creates one.
package com.android.billingclient.api

/** A purchase as the JSON the store sent for it. */
class Purchase(val originalJson: String) {

    /** Answer of BillingClient.queryPurchases. */
    class PurchasesResult(val purchasesList: List<Purchase>?)
}
