package garvetor.gajah.com.ingatangajah.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds a screen's subscriptions. dispose() cancels them but leaves the manager usable, since
 * screens add again after onResume.
 */
class DisposableManager {
    private val disposables = CompositeDisposable()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun dispose() {
        disposables.clear()
    }
}
