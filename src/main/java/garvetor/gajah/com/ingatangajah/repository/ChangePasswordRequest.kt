/*
 * Body for the change-password call; Gson serializes the private fields by reflection as
 * old_password and new_password.
 */
package garvetor.gajah.com.ingatangajah.repository

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequest(
    @SerializedName("old_password")
    private val oldPassword: String,
    @SerializedName("new_password")
    private val newPassword: String
)
