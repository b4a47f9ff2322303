/*
 * Stores this app's session data and settings in one private SharedPreferences file named by PREF,
 * with typed getters and setters. It holds an anonymous token string, the user's credential object
 * saved as Gson JSON, an intro flag, boolean flags under caller-chosen keys, and a tournament-mode
 * flag. Every write uses apply(), so later reads through the same prefs already see the new value.
 */
package garvetor.gajah.com.ingatangajah.repository.sharedpreference

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import garvetor.gajah.com.ingatangajah.repository.response.Data

class PreferenceManager(val context: Context) {

    companion object {
        val PREF = "PREF"
        val PREF_ANONYMOUS = "PREF_ANONYMOUS"
        val PREF_CREDENTIAL = "PREF_CREDENTIAL"
        val PREF_INTRO = "PREF_INTRO"
        val PREF_WORD = "PREF_WORD"
        val PREF_NUMBER = "PREF_NUMBER"
        val PREF_IMAGE = "PREF_IMAGE"
        val PREF_FACE = "PREF_FACE"
        val PREF_TOURNAMENT_MODE = "PREF_TOURNAMENT_MODE"
    }

    val gson = Gson()

    var prefs: SharedPreferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    var anonymousToken: String get() {
        return prefs.getString(PREF_ANONYMOUS, "") ?: ""
    }

    set(token) {
        prefs.edit().putString(PREF_ANONYMOUS, token).apply()
    }

    /**
     * The credential is saved as JSON text, and the getter turns it back into a Data object.
     */
    var userCredential: Data? set(response) {
        prefs.edit().putString(PREF_CREDENTIAL, gson.toJson(response)).apply()
    }

    get() {
        val data = prefs.getString(PREF_CREDENTIAL, "")!!
        // An empty string means nothing has been saved yet, so the getter returns null.
        return if (data.isNotEmpty())
            gson.fromJson(data, Data::class.java)
        else
            null
    }

    /**
     * Returns true when no credential is stored or when its id is null or empty.
     */
    fun notLoggedIn(): Boolean {
        return (userCredential?.id.isNullOrEmpty())
    }

    fun getIntro(): Boolean {
        return prefs.getBoolean(PREF_INTRO, false)
    }

    fun setIntro(isTrue: Boolean) {
        prefs.edit().putBoolean(PREF_INTRO, isTrue).apply()
    }

    /**
     * Stores a boolean under any key the caller gives; getBoolean reads it back and returns false
     * when the key was never set.
     */
    fun setBoolean(isTrue: Boolean, key: String) {
        prefs.edit().putBoolean(key, isTrue).apply()
    }

    fun getBoolean(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    /**
     * Only 1 maps to true: for example, 0 or 2 both store false.
     */
    fun setIsTournamentMode(value: Int) {
        prefs.edit().putBoolean(PREF_TOURNAMENT_MODE, (value == 1)).apply()
    }

    val isTournamentMode: Boolean get() {
        return prefs.getBoolean(PREF_TOURNAMENT_MODE, false)
    }
}
