/*
 * Pairs an IGetPointInteractor callback and a DisposableManager, both supplied by the caller, with
 * an API service created lazily on first access.
 */
package garvetor.gajah.com.ingatangajah.domain

import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.repository.ApiRepository

class GetPointInteractor (
        val interactor:IGetPointInteractor,
        val disposableManager: DisposableManager){

    private val apiManager by lazy {
        ApiRepository.createApiService()
    }

    fun requesGetPoint(s: String){
    }
}
