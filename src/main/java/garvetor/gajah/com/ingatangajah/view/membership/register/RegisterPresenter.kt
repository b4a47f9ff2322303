/*
 * Builds a RegisterRequest from the form values, sends it with the stored anonymous token through
 * PostRegisterInteractor, and maps the reply onto RegisterView calls. The subscription is added to
 * the DisposableManager that the activity passes in.
 */
package garvetor.gajah.com.ingatangajah.view.membership.register

import android.content.Context
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.PostRegisterInteractor
import garvetor.gajah.com.ingatangajah.repository.request.RegisterRequest
import garvetor.gajah.com.ingatangajah.repository.response.ResponseModel
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import io.reactivex.observers.DisposableObserver
import retrofit2.Response

class RegisterPresenter(val view: RegisterView, val disposableManager : DisposableManager, val context : Context) {

    private val postRegisterInteractor = PostRegisterInteractor()

    private val preferenceManager = PreferenceManager(context)

    fun postRegister(fullname : String, username : String, birthdate: String, email: String, password : String, passwordConfirmation: String){

        val request = RegisterRequest(fullname, username, birthdate, email, password, passwordConfirmation)

        class RegisterObserver : DisposableObserver<Response<ResponseModel>>(){
            override fun onComplete() {

            }

            override fun onNext(response: Response<ResponseModel>) {
                val data = response.body()
                // Branches on the code inside the response body, not the HTTP status. A null body
                // gives a null code, which falls to else and shows the fallback error.
                when(data?.code){

                    200 ->{
                        view.goToLogin()
                    }

                    201 ->{
                        view.goToLogin()
                    }

                    400, 401, 404, 204 ->{
                        view.error(data?.message)
                    }

                    // On validation failure, the body's data list goes to the view as per-field
                    // errors.
                    422 ->{
                        view.handleInvalidData(data?.data?.toMutableList())
                    }

                    else -> {
                        view.error(data?.message)
                    }
                }

            }

            override fun onError(e: Throwable) {
                // Any stream error, such as a failed request, shows the fallback message.
                view.error(null)
            }

        }

        disposableManager.add(
            postRegisterInteractor.postRegister(request, preferenceManager.anonymousToken).subscribeWith(RegisterObserver())
        )

    }
}
