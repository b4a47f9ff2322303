/*
 * Email and password pair; with no SerializedName annotations, its JSON keys come from Gson's
 * field naming.
 */
package garvetor.gajah.com.ingatangajah.repository.request

data class LoginRequest(
    val email: String,
    val password: String
)
