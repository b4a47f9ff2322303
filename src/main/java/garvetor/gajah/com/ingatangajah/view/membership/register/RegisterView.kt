/*
 * Callbacks the register presenter uses to report results to the screen.
 */
package garvetor.gajah.com.ingatangajah.view.membership.register

import garvetor.gajah.com.ingatangajah.repository.model.FieldEmpty

interface RegisterView {
    fun error(message : String?)
    fun goToLogin()
    fun handleInvalidData(data: MutableList<FieldEmpty>?)
}
