/*
 * Holds the sign-up fields that Gson turns into a JSON request body.
 */
package garvetor.gajah.com.ingatangajah.repository.request

import com.google.gson.annotations.SerializedName

/**
 * Only birthdate and passwordConfirmation get renamed keys, which override any Gson naming policy.
 */
data class RegisterRequest(
    val fullName: String,
    val username: String,
    @SerializedName("birth_of_date")
    val birthdate: String,
    val email: String,
    val password: String,
    @SerializedName("password_confirmation")
    val passwordConfirmation: String
)
