/*
 * Maps one subscription product record from JSON through Gson, including its store product id,
 * price, title and audit fields.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import com.google.gson.annotations.SerializedName

/**
 * isActive stays an Int and the timestamps stay raw strings, because Gson does no further parsing
 * here, so callers must convert them.
 */
data class GameSubscription (
    @SerializedName("id") val id : Int,
    @SerializedName("google_product_id") val googleProductId : String,
    @SerializedName("price") val price: Int,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("is_active") val isActive: Int,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("created_by") val createdBy: String,
    @SerializedName("updated_by") val updatedBy: String
)
