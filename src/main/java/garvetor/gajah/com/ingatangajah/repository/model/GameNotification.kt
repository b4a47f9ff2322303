/*
 * Describes one notification record parsed by Gson, with its snake_case JSON keys mapped to
 * camelCase Kotlin properties.
 */
package garvetor.gajah.com.ingatangajah.repository.model

import com.google.gson.annotations.SerializedName

/**
 * isRead is a mutable Int, so the read state can be changed on the object itself; title and
 * description may be null.
 */
data class GameNotification(
    @SerializedName("id") val id: Int,
    @SerializedName("user_id") val userId: String,
    @SerializedName("notifiable_id") val notifiableId: Int,
    @SerializedName("notifiable_type") val notifiableType: String,
    @SerializedName("type") val type: String,
    @SerializedName("is_read") var isRead: Int,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?
)
