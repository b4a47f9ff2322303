/*
 * Shows the player's game statistics in two lists, play counts and scores, loaded once through the
 * presenter. initIntent builds the DisposableManager and presenter and starts the request, and
 * initUI binds each list to its RecyclerView with a StatisticAdapter. The presenter answers
 * through showStatistic or error. Each of these hides the progress bars, and showStatistic also
 * reveals and refills both lists. onDestroy disposes the manager so pending work stops.
 */
package garvetor.gajah.com.ingatangajah.view.statistic

import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.widget.Toast
import garvetor.gajah.com.ingatangajah.R
import garvetor.gajah.com.ingatangajah.base.BaseActivity
import garvetor.gajah.com.ingatangajah.base.DisposableManager
import garvetor.gajah.com.ingatangajah.repository.response.Statistic
import garvetor.gajah.com.ingatangajah.utils.gone
import garvetor.gajah.com.ingatangajah.utils.visible
import garvetor.gajah.com.ingatangajah.view.adapter.StatisticAdapter
import garvetor.gajah.com.ingatangajah.view.adapter.model.KeyValue
import kotlinx.android.synthetic.main.activity_statistic.*
import org.jetbrains.anko.startActivity

class StatisticActivity : BaseActivity(), StatisticView {
    private lateinit var scoreAdapter: StatisticAdapter
    private lateinit var playTimeAdapter: StatisticAdapter
    /**
     * Backing rows handed to playTimeAdapter; showStatistic clears and refills this same list
     * object rather than assigning a new one.
     */
    private var scores: MutableList<KeyValue> = mutableListOf()
    private var playTimes: MutableList<KeyValue> = mutableListOf()
    private lateinit var presenter: StatisticPresenter
    private lateinit var disposableManager: DisposableManager

    /**
     * Instance method: it launches a new StatisticActivity from this activity's context through
     * Anko, so an existing instance is needed to call it.
     */
    fun start() = startActivity<StatisticActivity>()

    override fun getLayoutResource(): Int = R.layout.activity_statistic

    /**
     * Passes this activity as both the view and the Context for PreferenceManager, then fires the
     * single statistics request; the reply lands in showStatistic or error.
     */
    override fun initIntent() {
        // init DisposableManager
        disposableManager = DisposableManager()

        // init presenter
        presenter = StatisticPresenter(this, disposableManager, this)
        presenter.getStatistic()
    }

    /**
     * Both adapters created here are lateinit and notified in showStatistic, so they must exist
     * before a reply arrives.
     */
    override fun initUI() {
        setupToolbar(toolbar, "Game Statistics", true)

        playTimeAdapter = StatisticAdapter(this, playTimes)
        rvPlayTime.layoutManager = LinearLayoutManager(this)
        rvPlayTime.adapter = playTimeAdapter

        scoreAdapter = StatisticAdapter(this, scores)
        rvScore.layoutManager = LinearLayoutManager(this)
        rvScore.adapter = scoreAdapter
    }

    override fun initAction() {
        playTimeAdapter.listener = { }
        scoreAdapter.listener = { }
    }

    override fun onDestroy() {
        // Disposing here stops pending requests from calling back into this screen once it is
        // destroyed; a reply that hasn't arrived yet is dropped.
        disposableManager.dispose()
        super.onDestroy()
    }

    /**
     * The up arrow goes back, but the call still falls through to the superclass, whose result is
     * returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Takes a nullable Statistic: when it is null every template renders the text null, for
     * example "null minutes", and all rows are still added.
     */
    override fun showStatistic(statistic: Statistic?) {
        rvScore.visible()
        pbScore.gone()

        rvPlayTime.visible()
        pbGameTime.gone()

        // Clearing first keeps the list at exactly nine rows however many replies arrive; without
        // it a second reply would append duplicates.
        if(playTimes.size > 0) {
            playTimes.clear()
        }
        playTimes.add(KeyValue("Total Minutes Played", "${statistic?.totalTimesPlayed} minutes"))
        playTimes.add(KeyValue("Total Games Played", "${statistic?.totalGames}"))
        playTimes.add(KeyValue("Total Numbers Short Played", "${statistic?.totalNumbers}"))
        playTimes.add(KeyValue("Total Numbers Long Played", "${statistic?.totalNumbersLong}"))
        playTimes.add(KeyValue("Total Words Short Played", "${statistic?.totalWords}"))
        playTimes.add(KeyValue("Total Words Long Played", "${statistic?.totalWordsLong}"))
        playTimes.add(KeyValue("Total Names and Faces Short Played", "${statistic?.totalFaces}"))
        playTimes.add(KeyValue("Total Names and Faces Long Played", "${statistic?.totalFacesLong}"))
        playTimes.add(KeyValue("Total Images Short Played", "${statistic?.totalImages}"))
        playTimeAdapter.notifyDataSetChanged()

        // Same reset for the eight score rows.
        if(scores.size > 0) {
            scores.clear()
        }
        scores.add(KeyValue("Overall Score", "${statistic?.overallScore}"))
        scores.add(KeyValue("Numbers Short Score", "${statistic?.scoreNumbers}"))
        scores.add(KeyValue("Numbers Long Score", "${statistic?.scoreNumbersLong}"))
        scores.add(KeyValue("Words Short Score", "${statistic?.scoreWords}"))
        scores.add(KeyValue("Words Long Score", "${statistic?.scoreWordsLong}"))
        scores.add(KeyValue("Names and Faces Short Score", "${statistic?.scoreFaces}"))
        scores.add(KeyValue("Names and Faces Long Score", "${statistic?.scoreFacesLong}"))
        scores.add(KeyValue("Images Short Score", "${statistic?.scoreImages}"))
        scoreAdapter.notifyDataSetChanged()
    }

    /**
     * Only the spinners are hidden; the lists keep their current visibility, and a null message
     * gets the generic fallback text.
     */
    override fun error(message: String?) {
        pbScore.gone()
        pbGameTime.gone()
        Toast.makeText(this, message ?: "Oops something went wrong, Please Try Again", Toast.LENGTH_SHORT).show()
    }

}
