/*
 * Shows swipeable intro slides, with a dot indicator, for the game whose id arrives in the intent,
 * or opening slides when there is no id. initUI and initAction both read gameId, so initIntent
 * must run before them. Each id picks a fixed list of IntroFragments that is handed to the pager
 * adapter. When the intent names a preference key, the back button decides what happens next. On
 * the first visit it records the key and opens CreateGameActivity for that game. On later visits
 * it simply closes.
 */
package garvetor.gajah.com.ingatangajah.view.intro

import android.view.View

import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.base.BaseFragment
import garvetor.gajah.com.ingatangajah.enum_.AppConstant
import garvetor.gajah.com.ingatangajah.repository.sharedpreference.PreferenceManager
import garvetor.gajah.com.ingatangajah.view.adapter.intro.IntroViewPagerAdapter
import garvetor.gajah.com.ingatangajah.view.game.creategame.CreateGameActivity

import kotlinx.android.synthetic.main.activity_intro.*

import org.jetbrains.anko.startActivity

class IntroActivity : BaseActivity() {

    /**
     * Names the preference flag checked on back. It is null when the intent has no KEY_POSITION
     * extra.
     */
    private var key : String? = null
    /**
     * The default of 0 means no game id was given. It selects the opening slides and hides the
     * back button.
     */
    private var gameId = 0
    private lateinit var introAdapter : IntroViewPagerAdapter
    private lateinit var preferenceManager: PreferenceManager

    /**
     * The same list is handed to the adapter, so clearing it before refilling keeps a repeated
     * initUI from doubling the slides.
     */
    private val introFragments = mutableListOf<BaseFragment>()
    override fun initIntent() {
        gameId = intent.getIntExtra("KEY_GAME_ID", 0)
        key = intent.getStringExtra("KEY_POSITION")
        preferenceManager = PreferenceManager(this)
    }

    override fun initUI() {
        if(introFragments.size > 0){
            introFragments.clear()
        }

        // each game id shows its own set of intro slides
        when(gameId){
            // Four opening slides, where only the last one has a label. IntroFragment shows its
            // button only when the label is non-null. An id that matches no branch leaves the
            // pager empty.
            0 -> {
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.opening_1, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.opening_2, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.opening_3, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.opening_4, R.color.intro_blue, "Game On"))
            }
            AppConstant.GAME_NUMBER -> {
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.rn_1, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.rn_2, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.rn_3, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.rn_4, R.color.intro_blue, null))
            }
            AppConstant.GAME_WORDS -> {
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.rw_1, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.rw_2, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.rw_3, R.color.intro_blue, null))
            }
            AppConstant.GAME_FACE -> {
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.nf_1, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.nf_2, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.nf_3, R.color.intro_blue, null))
            }
            AppConstant.GAME_IMAGE -> {
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.ri_1, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.ri_2, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.ri_3, R.color.intro_blue, null))
                introFragments.add(IntroFragment.newInstance("", "", R.drawable.ri_4, R.color.intro_blue, null))
            }
        }
        introAdapter = IntroViewPagerAdapter(supportFragmentManager, introFragments)
        vpIntros.adapter = introAdapter
        // The indicator is bound after the adapter is set, so it sees the full page count.
        dotIndicator.setViewPager(vpIntros)
    }

    override fun initAction() {
        btnBack.setOnClickListener {
            onBackPressed()
        }
        // With gameId 0 the back button is hidden. Any other id shows it, and a tap goes through
        // onBackPressed below.
        btnBack.visibility = if(gameId == 0){
            View.GONE
        }else {
            View.VISIBLE
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_intro
    }

    override fun onBackPressed() {
        if(key == null) {
            super.onBackPressed()
        }else {
            // If key is "X" and flag "X" is still false, the first back press sets it to true and
            // launches the game. The next intro for "X" finds it true and just closes.
            if (preferenceManager.getBoolean(key ?: PreferenceManager.PREF_WORD)) {
                super.onBackPressed()
            } else {
                // first time through this intro: remember it and open the game
                preferenceManager.setBoolean(true, key ?: PreferenceManager.PREF_WORD)
                startActivity<CreateGameActivity>("KEY_GAME_ID" to gameId)
                // Finishing here keeps this intro off the back stack, so leaving the game does not
                // return to it.
                finish()
            }
        }

    }
}
