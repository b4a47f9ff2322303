// Part of the stand-in for the quiz server (in-process on okhttp3 MockWebServer, see QuizServer):
// the games. It issues questions, remembers the question issued per (user, game id), grades posted
// answers against it and keeps every graded game as the history that leaderboards and statistics
// are computed from. Not thread-safe on its own: QuizServer calls it under its lock.
package garvetor.gajah.com.ingatangajah.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import java.util.Random

/** Game ids 1..4 are numbers, words, names & faces, images; 5..8 are their long variants. */
internal enum class GameKind { NUMBERS, WORDS, FACES, IMAGES }

internal fun kindOf(gameId: Int): GameKind? =
    if (gameId in 1..8) GameKind.values()[(gameId - 1) % 4] else null

/** A question handed out by GET games/{id}/question and not yet graded. */
internal class Issued(val userId: String, val gameId: Int, val settings: JsonObject, val items: JsonArray, val seq: Long)

/** One graded game, as listed by history and summed by leaderboards and statistics. */
internal class Played(
    val id: Int,
    val userId: String,
    val gameId: Int,
    val settings: JsonObject,
    val totalQuestion: Int,
    val correct: Int,
    val incorrect: Int,
    val blank: Int,
    val points: Int,
    val champPoints: Int,
    val seconds: Int,
    val createdAt: String
)

/** Result of grading: the response's game_settings, game_results and data. */
internal class Graded(val settings: JsonObject, val results: JsonObject, val data: JsonArray, val played: Played)

internal class QuizGames(private val random: Random) {

    /** Review status numbers, as FaceReviewAdapter colours them. */
    companion object {
        const val STATUS_CORRECT = 1
        const val STATUS_WRONG = 0
        const val STATUS_BLANK = -1
        private const val MAX_ITEMS = 5000
    }

    private val issued = LinkedHashMap<String, Issued>()
    val history = mutableListOf<Played>()
    private var nextItemId = 1
    private var nextHistoryId = 1
    private var seq = 0L

    fun issuedFor(userId: String, gameId: Int): Issued? = issued["$userId/$gameId"]

    /**
     * Builds and remembers a question of rows x columns items. Returns null when the settings are
     * not usable (non-numeric or out of range).
     */
    fun issue(userId: String, gameId: Int, kind: GameKind, rows: Int?, columns: Int?,
              memorizeTime: Int?, recallTime: Int?, baseUrl: String): Issued? {
        if (rows == null || columns == null || rows < 1 || columns < 1 || rows * columns > MAX_ITEMS) return null
        val count = rows * columns
        val settings = JsonObject().apply {
            addProperty("columns", columns)
            addProperty("rows", rows)
            // Words are shown one column per page; the other games show everything on one page.
            addProperty("slides", if (kind == GameKind.WORDS) columns else 1)
            addProperty("memorize_time", memorizeTime ?: 300)
            addProperty("recall_time", recallTime ?: 900)
            add("user_memorize_time", JsonNull.INSTANCE)
            add("user_recall_time", JsonNull.INSTANCE)
        }
        val items = JsonArray()
        when (kind) {
            GameKind.NUMBERS -> repeat(count) { items.add(random.nextInt(10)) }
            GameKind.WORDS -> pick(QuizContent.WORDS, count).forEach { word ->
                items.add(JsonObject().apply {
                    addProperty("id", nextItemId++)
                    addProperty("name", word)
                })
            }
            GameKind.FACES -> {
                val names = QuizContent.FIRST_NAMES.flatMap { first -> QuizContent.LAST_NAMES.map { "$first $it" } }
                pick(names, count).forEach { name ->
                    val id = nextItemId++
                    items.add(JsonObject().apply {
                        addProperty("id", id)
                        addProperty("fullName", name)
                        addProperty("image", "${baseUrl}images/face/$id.png")
                    })
                }
            }
            GameKind.IMAGES -> {
                for (order in 1..count) {
                    val id = nextItemId++
                    items.add(JsonObject().apply {
                        addProperty("id", id)
                        addProperty("order", order)
                        addProperty("image", "${baseUrl}images/item/$id.png")
                    })
                }
            }
        }
        val question = Issued(userId, gameId, settings, items, seq++)
        issued.remove("$userId/$gameId")
        issued["$userId/$gameId"] = question
        return question
    }

    /** Distinct picks while the list lasts, then it starts over with a fresh shuffle. */
    private fun pick(source: List<String>, count: Int): List<String> {
        val picked = mutableListOf<String>()
        while (picked.size < count) {
            picked.addAll(source.shuffled(random).take(count - picked.size))
        }
        return picked
    }

    /** Shuffles the given elements; when that leaves them in place, rotates them by one instead. */
    fun shuffle(items: JsonArray): JsonArray {
        val list = items.toList()
        var shuffled = list.shuffled(random)
        if (list.size > 1 && shuffled == list) shuffled = list.drop(1) + list.first()
        return JsonArray().apply { shuffled.forEach { add(it.deepCopy()) } }
    }

    /**
     * The user's game settings for a game id: those of the question issued for it, else of the
     * user's latest issued question, else null.
     */
    fun settingsFor(userId: String, gameId: Int): JsonObject? =
        (issuedFor(userId, gameId) ?: issued.values.filter { it.userId == userId }.maxByOrNull { it.seq })
            ?.settings?.deepCopy()

    /**
     * Grades [answers] for the game posted to [gameId]. The question is the one remembered for
     * (user, gameId), else the posted questions. The remembered question is used up by grading.
     */
    fun grade(userId: String, gameId: Int, kind: GameKind, postedSettings: JsonObject?,
              postedQuestions: JsonArray, answers: JsonArray, createdAt: String, tournament: Boolean): Graded {
        val source = issued.remove("$userId/$gameId")
        val questions = source?.items ?: postedQuestions

        val settings = source?.settings?.deepCopy() ?: JsonObject()
        postedSettings?.entrySet()?.forEach { (key, value) -> settings.add(key, value) }

        val data = JsonArray()
        var correct = 0
        var blank = 0
        val answerFor = answerLookup(kind, questions, answers)
        questions.forEachIndexed { index, question ->
            val (answer, status) = judge(kind, question, answerFor(index, question))
            when (status) {
                STATUS_CORRECT -> correct++
                STATUS_BLANK -> blank++
            }
            data.add(JsonObject().apply {
                addProperty("id", index + 1)
                add("question", question.deepCopy())
                add("answer", answer)
                addProperty("status", status)
            })
        }
        val total = questions.size()
        val incorrect = total - correct - blank
        val points = correct
        val results = JsonObject().apply {
            addProperty("total_question", total)
            addProperty("total_answers", total - blank)
            addProperty("correct", correct)
            addProperty("incorrect", incorrect)
            addProperty("blank", blank)
            addProperty("points", points)
        }
        val userMemorize = settings.int("user_memorize_time", 0)
        val userRecall = settings.int("user_recall_time", 0)
        val historySettings = JsonObject().apply {
            addProperty("rows", settings.int("rows", 0))
            addProperty("columns", settings.int("columns", 0))
            addProperty("highlight", settings.int("highlight", 0))
            addProperty("recall_time", settings.int("recall_time", 0))
            addProperty("memorize_time", settings.int("memorize_time", 0))
            addProperty("user_recall_time", userRecall)
            addProperty("user_memorize_time", userMemorize)
        }
        val played = Played(nextHistoryId++, userId, gameId, historySettings, total, correct, incorrect, blank,
            points, if (tournament) points else 0, userMemorize + userRecall, createdAt)
        history.add(played)
        return Graded(settings, results, data, played)
    }

    private fun idsOf(items: JsonArray): Set<Int> =
        items.mapNotNull { (it as? JsonObject)?.get("id")?.intOr(-1) }.toSet()

    /**
     * Numbers are answered per position. Other games are answered by item id; when none of the
     * posted answers carries a question's id, they are taken per position.
     */
    private fun answerLookup(kind: GameKind, questions: JsonArray, answers: JsonArray): (Int, JsonElement) -> JsonElement? {
        if (kind == GameKind.NUMBERS) return { index, _ -> answers.at(index) }
        val byId = answers.mapNotNull { answer -> (answer as? JsonObject)?.let { it.get("id").intOr(-1) to it } }.toMap()
        val byPosition = idsOf(questions).none { it in byId }
        return { index, question ->
            if (byPosition) answers.at(index) else byId[(question as? JsonObject)?.get("id").intOr(-1)]
        }
    }

    private fun JsonArray.at(index: Int): JsonElement? = if (index < size()) get(index) else null

    /**
     * Returns the answer element for the review and its status. Blank answers: numbers -1 (or any
     * negative), words and faces "" or "-1" (returned as "-1"), images order 0 or less (returned
     * as -1). Words and names are compared trimmed and case-insensitively.
     */
    private fun judge(kind: GameKind, question: JsonElement, answer: JsonElement?): Pair<JsonElement, Int> {
        val q = question as? JsonObject
        return when (kind) {
            GameKind.NUMBERS -> {
                val given = answer.intOr(-1)
                val status = when {
                    given < 0 -> STATUS_BLANK
                    given == question.intOr(-2) -> STATUS_CORRECT
                    else -> STATUS_WRONG
                }
                JsonPrimitive(if (given < 0) -1 else given) to status
            }
            GameKind.WORDS, GameKind.FACES -> {
                val key = if (kind == GameKind.WORDS) "name" else "fullName"
                val given = (answer as? JsonObject).string(key, "").trim()
                val isBlank = given.isEmpty() || given == "-1"
                val status = when {
                    isBlank -> STATUS_BLANK
                    given.equals(q.string(key, "").trim(), ignoreCase = true) -> STATUS_CORRECT
                    else -> STATUS_WRONG
                }
                JsonObject().apply {
                    addProperty("id", q.int("id", 0))
                    addProperty(key, if (isBlank) "-1" else given)
                } to status
            }
            GameKind.IMAGES -> {
                val given = (answer as? JsonObject).int("order", -1)
                val status = when {
                    given <= 0 -> STATUS_BLANK
                    given == q.int("order", -2) -> STATUS_CORRECT
                    else -> STATUS_WRONG
                }
                JsonObject().apply {
                    addProperty("id", q.int("id", 0))
                    addProperty("order", if (given <= 0) -1 else given)
                    addProperty("image", q.string("image", ""))
                } to status
            }
        }
    }

    /** A user's points for a game id: the best graded game; for 0 the sum of those over all ids. */
    fun pointsOf(userId: String, gameId: Int): Int? {
        val mine = history.filter { it.userId == userId }
        if (gameId == 0) {
            if (mine.isEmpty()) return null
            return mine.groupBy { it.gameId }.values.sumOf { games -> games.maxOf { it.points } }
        }
        return mine.filter { it.gameId == gameId }.maxOfOrNull { it.points }
    }
}
