package garvetor.gajah.com.ingatangajah.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates the fragment's layout; once the view exists, sets up libraries, reads arguments, builds
 * views, wires actions and starts the fragment's work, in that order.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutResource(): Int

    abstract fun initLib()

    abstract fun initIntent()

    abstract fun initUI()

    abstract fun initAction()

    abstract fun initProcess()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResource(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLib()
        initIntent()
        initUI()
        initAction()
        initProcess()
    }
}
