/*
 * Shows one intro slide whose image, background color and optional button label come from its
 * arguments bundle. newInstance fills the bundle, and initIntent reads it back. initLib must
 * create the PreferenceManager before the button click uses it. Tapping the button records that
 * the intro was seen, opens LoginActivity and finishes the host activity. A null label hides the
 * button.
 */
package garvetor.gajah.com.ingatangajah.view.intro

import android.os.Bundle
import android.view.View

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import garvetor.gajah.com.ingatangajah.utils.setImage
import garvetor.gajah.com.ingatangajah.view.membership.login.LoginActivity

import kotlinx.android.synthetic.main.fragment_simple_intro.*

import org.jetbrains.anko.startActivity

class IntroFragment : BaseFragment() {

    private var title : String? = null
    private var description : String? = null
    private var img = 0
    private var button : String? = null
    private lateinit var preferenceManager: PreferenceManager
    private var bg = R.color.real_white


    companion object {
        /**
         * The values travel in the arguments Bundle rather than in fields, so they are still there
         * when the system recreates the fragment.
         */
        fun newInstance(title : String, description: String, img : Int, background: Int, button: String?) : IntroFragment{
            var fragment = IntroFragment()
            val bundle = Bundle()
            bundle.putString("KEY_INTRO_TITLE", title)
            bundle.putString("KEY_INTRO_DESC", description)
            bundle.putInt("KEY_INTRO_IMG", img)
            bundle.putInt("KEY_INTRO_BG", background)
            bundle.putString("KEY_INTRO_BUTTON", button)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_simple_intro
    }

    override fun initLib() {

        preferenceManager = PreferenceManager(context!!)
    }

    override fun initIntent() {
        // Without arguments, img falls back to 0 and bg falls back to the white color resource.
        img = arguments?.getInt("KEY_INTRO_IMG")?: 0
        button = arguments?.getString("KEY_INTRO_BUTTON")
        bg = arguments?.getInt("KEY_INTRO_BG")?: R.color.real_white
    }

    override fun initUI() {
        btnReady.text = button?: ""
        // Only slides created with a non-null label show the button, as the last opening slide in
        // IntroActivity does.
        btnReady.visibility = if(button == null){
            View.GONE
        }else{
            View.VISIBLE
        }

        setImage(context!!, img, imgIntros)
        // bg holds a color resource id, so it is resolved through resources before it is applied.
        container.setBackgroundColor(resources.getColor(bg))
    }

    override fun initProcess() {

    }

    override fun initAction() {

        btnReady.setOnClickListener {
            // The intro flag is saved before navigating, so it is already stored when
            // LoginActivity starts.
            preferenceManager.setIntro(true)

            activity!!.startActivity<LoginActivity>()
            activity?.finish()
        }
    }


}
