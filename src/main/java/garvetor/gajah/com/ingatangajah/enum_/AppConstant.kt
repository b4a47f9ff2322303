/*
 * Collects app-wide constants: the two token header names, game state codes, key strings, raw
 * input type numbers and the game numbers 1 to 4. Every entry is a const val, so each use is
 * inlined at compile time, and a changed value only reaches code that is recompiled.
 */
package garvetor.gajah.com.ingatangajah.enum_

object AppConstant{
    const val ANONYMOUS_TOKEN_HEADER = "X-Mega-App-Token"
    const val LOGIN_TOKEN_HEADER = "X-Mega-Login-Token"
    const val INTRO = 0
    /**
     * INTRO and STATE_MEMORIZE are both 0, and STATE_RECALL and STATE_ANSWER below are both 1, so
     * comparing a stored state against one member of a pair also matches the other.
     */
    const val STATE_MEMORIZE = 0
    const val STATE_RECALL = 1
    const val STATE_ANSWER = 1
    const val STATE_QUESTION = 2
    const val KEY_GAME_NUMBER = "KEY_GAME_NUMBER"
    const val KEY_GAME_WORDS = "KEY_GAME_WORDS"
    const val KEY_GAME_FACE = "KEY_GAME_FACE"
    const val KEY_GAME_IMAGE = "KEY_GAME_IMAGE"
    const val KEY_GAME_WORD_RANDOM = "KEY_GAME_IMAGE_RANDOM"
    const val KEY_GAME_FACE_RANDOM = "KEY_GAME_FACE_RANDOM"
    const val KEY_GAME_IMAGE_RANDOM = "KEY_GAME_IMAGE_RANDOM"
    const val KEY_GAME_ID = "KEY_GAME_ID"
    const val KEY_GAME_STATE = "KEY_GAME_STATE"
    const val KEY_GAME_QUESTION = "KEY_GAME_QUESTION"
    const val KEY_GAME_REVIEW = "KEY_GAME_REVIEW"
    const val KEY_INTRO_BG = "KEY_INTRO_BG"
    const val KEY_INTRO_DESC = "KEY_INTRO_DESC"
    const val KEY_INTRO_IMG = "KEY_INTRO_IMG"
    const val KEY_INTRO_TITLE = "KEY_INTRO_TITLE"
    const val KEY_INTRO_BUTTON = "KEY_INTRO_BUTTON"
    const val KEY_HISTORY = "key_history"
    const val KEY_CONCENTRATION = "KEY_CONCENTRATION"
    const val KEY_MEMORIZE = "KEY_MEMORIZE"
    const val KEY_RECALL = "KEY_RECALL"
    const val KEY_HIGHLIGHT = "KEY_HIGHLIGHT"
    const val KEY_POSITION = "KEY_POSITION"
    const val KEY_RESULT = "KEY_RESULT"
    const val KEY_REVIEW_DATA = "KEY_REVIEW_DATA"
    const val WEB_VIEW_URL = "web_view"
    const val SUBSCRIPTION = "subscription"

    //input type
    const val INPUT_TYPE_EMAIL = 33
    const val INPUT_TYPE_PASSWORD = 129
    const val INPUT_TYPE_PHONE = 3

    //data game
    const val GAME_NUMBER = 1
    const val GAME_WORDS = 2
    const val GAME_FACE = 3
    const val GAME_IMAGE = 4
}
