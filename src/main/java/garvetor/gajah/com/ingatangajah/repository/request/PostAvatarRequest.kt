/*
 * Wraps one OkHttp multipart part, which is nullable and so may be absent.
 */
package garvetor.gajah.com.ingatangajah.repository.request

import okhttp3.MultipartBody

data class PostAvatarRequest(
    val avatar: MultipartBody.Part?
)
