/*
 * Sends a birthday change to the server and keeps the locally stored credential in step with it.
 * updateProfile wraps the date in an UpdateProfileRequest and sends it through
 * PutProfileInteractor with the stored anonymousToken. It registers the observer with the view's
 * DisposableManager, so the view can drop a pending reply. Failures go to UpdateProfileView.error
 * as text. On success the stored credential gets the new date before handleUpdateProfileSuccess is
 * called. getUserCredential reads only the stored credential and makes no network call.
 */
package garvetor.gajah.com.ingatangajah.view.membership.updateprofile

import android.content.Context
import android.widget.Toast
import com.google.gson.GsonBuilder
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.domain.PutProfileInteractor
import garvetor.gajah.com.ingatangajah.repository.UpdateProfileRequest
import garvetor.gajah.com.ingatangajah.repository.response.ResponseModel
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import io.reactivex.observers.DisposableObserver
import org.jetbrains.anko.AnkoLogger
import retrofit2.Response

class UpdateProfilePresenter(val view: UpdateProfileView, val disposableManager: DisposableManager, val context: Context) : AnkoLogger {
    /**
     * Supplies both the token sent with each request and the cached credential that is read and
     * updated.
     */
    private val preferenceManager = PreferenceManager(context)

    private val putProfileInteractor = PutProfileInteractor()

    /**
     * birthDate is passed through unchanged, in the year-month-day text the view's picker
     * produces.
     */
    fun updateProfile(birthDate: String) {
        val request = UpdateProfileRequest(birthDate)

        val disposableObserver = putProfileInteractor.putProfile(request, preferenceManager.anonymousToken)
                .subscribeWith(object : DisposableObserver<Response<ResponseModel>>() {
                    override fun onNext(t: Response<ResponseModel>) {
                        Toast.makeText(context, "lala", Toast.LENGTH_SHORT).show()

                        // 204, 400, 401 and 404 are treated as failures, each showing the message
                        // parsed from the error body, and so is every other non-2xx code; any other
                        // code, 200 included, counts as success and closes the screen.
                        when (t.code()) {
                            204 -> {
                                // The error body is parsed as a ResponseModel. If there is no
                                // body, Gson returns null for a null string, so the view gets a
                                // null message and shows its fallback text.
                                val desBody = t.errorBody()
                                val gson = GsonBuilder().create()
                                val mError: ResponseModel? = gson.fromJson(desBody?.string(), ResponseModel::class.java)
                                view.error(mError?.message)
                            }
                            400 -> {
                                val desBody = t.errorBody()
                                val gson = GsonBuilder().create()
                                val mError: ResponseModel? = gson.fromJson(desBody?.string(), ResponseModel::class.java)
                                view.error(mError?.message)
                            }
                            401 -> {
                                val desBody = t.errorBody()
                                val gson = GsonBuilder().create()
                                val mError: ResponseModel? = gson.fromJson(desBody?.string(), ResponseModel::class.java)
                                view.error(mError?.message)
                            }
                            404 -> {
                                val desBody = t.errorBody()
                                val gson = GsonBuilder().create()
                                val mError: ResponseModel? = gson.fromJson(desBody?.string(), ResponseModel::class.java)
                                view.error(mError?.message)
                            }
                            // Other non-2xx codes, such as 500, show the HTTP status message
                            // instead of a parsed body.
                            !in 200..299 -> view.error(t.message())
                            else -> {
                                // The cached credential takes the new birthday only once the server
                                // has saved it. It needs a stored credential: with none, the forced
                                // unwrap throws.
                                val userCredential = preferenceManager.userCredential
                                userCredential?.profile?.birthOfDate = birthDate
                                preferenceManager.userCredential = userCredential!!
                                view.handleUpdateProfileSuccess()
                            }
                        }
                    }

                    override fun onComplete() {
                        Toast.makeText(context, "lala", Toast.LENGTH_SHORT).show()

                    }

                    override fun onError(e: Throwable) {
                        // Transport or parsing failures carry no server message, so null asks the
                        // view for its fallback text.
                        view.error(null)
                    }
                })
        // Registering the observer lets the view's onPause dispose it, which stops onNext from
        // reaching a paused screen.
        disposableManager.add(disposableObserver)
    }

    fun getUserCredential() {
        val userCredential = preferenceManager.userCredential
        // If no credential is stored, null is passed on, and the view's setText leaves the
        // birthday field empty.
        view.showUserCredential(userCredential)
    }

}
