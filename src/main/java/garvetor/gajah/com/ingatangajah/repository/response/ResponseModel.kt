/*
 * Wraps a reply code and status with a nullable message and FieldEmpty list.
 */
package garvetor.gajah.com.ingatangajah.repository.response

import garvetor.gajah.com.ingatangajah.repository.model.FieldEmpty

data class ResponseModel(
    val code: Int,
    val status: String,
    val message: String?,
    val data: List<FieldEmpty>?
)
