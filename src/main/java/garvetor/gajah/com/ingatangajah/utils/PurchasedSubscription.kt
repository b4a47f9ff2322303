/*
 * Holds one purchased subscription's order, product, token, time, state and auto-renew flag as
 * immutable values.
 */
package garvetor.gajah.com.ingatangajah.utils

data class PurchasedSubscription(
    val orderId: String,
    val packageName: String,
    val productId: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val purchaseToken: String,
    val autoRenewing: Boolean
)
