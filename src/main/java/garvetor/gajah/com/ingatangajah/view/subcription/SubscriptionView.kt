/*
 * Receives either the fetched subscriptions, null when there is no body, or an error message.
 */
package garvetor.gajah.com.ingatangajah.view.subcription

import garvetor.gajah.com.ingatangajah.repository.model.GameSubscription

interface SubscriptionView {
    fun showSubscriptionList(data: List<GameSubscription>?)
    fun error(message: String?)
}
