/*
 * Gson-parsed reply carrying a list of game subscriptions.
 */
package garvetor.gajah.com.ingatangajah.repository

import com.google.gson.annotations.SerializedName
import garvetor.gajah.com.ingatangajah.repository.model.GameSubscription

/**
 * code and status come alongside the GameSubscription list read from data.
 */
data class SubscriptionResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val data: List<GameSubscription>
)
