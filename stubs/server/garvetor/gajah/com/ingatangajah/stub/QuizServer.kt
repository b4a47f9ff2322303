// A stand-in for the quiz server the app talks to (https://quiz-host.example/api/), run in-process on
// okhttp3 MockWebServer. It is not the game's real server: a Dispatcher answers every endpoint under
// /api/ from memory (accounts, tokens, profiles, questions and their grading, history, leaderboards,
// statistics, notifications, subscription plans, placeholder images), with all state kept per
// instance.
package garvetor.gajah.com.ingatangajah.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import okio.Buffer

import java.net.InetAddress
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * Starts on loopback when constructed; [url] is the base URL to give the app ("http://.../api/").
 * Seeded accounts: [DEMO_EMAIL] / [DEMO_PASSWORD] (username "demo", no games yet) and a rival,
 * rina@example.com / password123, with two graded games so leaderboards are not empty.
 */
class QuizServer(seed: Long = System.nanoTime()) {

    companion object {
        const val DEMO_EMAIL = "demo@example.com"
        const val DEMO_PASSWORD = "password123"
        const val TOKEN_EXPIRED = "Token has expired"
        const val TOKEN_MISSING = "Token not provided"
        private const val UNRANKED = "0"
    }

    /** Sent as app-config's android_version; the app blocks itself when this is above 40. */
    @Volatile var androidVersion: String = "40"

    /** Sent as app-config's tournament_mode (1 = tournament); while 1, games also earn champ_points. */
    @Volatile var tournamentMode: Int = 0

    /** When true, GET notifications and POST notifications/{id}/read answer 404. */
    @Volatile var failNotifications: Boolean = false

    /** While set, game requests with this action ("question", "random" or "answer") answer 500. */
    @Volatile var failGameAction: String? = null

    /** While set, requests for this path (as "subscribes") answer 500 with no body. */
    @Volatile var failPath: String? = null

    /** Base URL of the API, ending in "/api/". */
    val url: String

    private val lock = Any()
    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = Random(seed)
    private val tokenRandom = SecureRandom()
    private val server = MockWebServer()
    private val games = QuizGames(random)

    private val users = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, String?>() // token -> user id, null for anonymous tokens
    private val expiredTokens = HashSet<String>()
    private val notifications = mutableListOf<Notice>()
    private val plans = mutableListOf<JsonObject>()
    private var nextUserId = 1
    private var nextNotificationId = 1

    private class User(
        val id: String,
        val email: String,
        val username: String,
        val fullName: String,
        var password: String,
        var birthOfDate: String,
        val createdAt: String
    ) {
        var avatar: String? = null
        val avatarFiles = HashMap<String, Pair<String, ByteArray>>() // file name -> (type, bytes)
    }

    private class Notice(val id: Int, val userId: String, val title: String, val description: String,
                         var isRead: Int, val createdAt: String, var updatedAt: String)

    /** Thrown by handlers to answer with an error status and a ResponseModel body. */
    private class Fail(val status: Int, override val message: String) : RuntimeException(message)

    init {
        val now = now()
        plans.add(plan(1, "one_month", 49000, "1 Month", "Unlimited games and statistics for one month", now))
        plans.add(plan(2, "one_year", 399000, "1 Year", "Unlimited games and statistics for one year", now))
        addUser("Demo Player", "demo", DEMO_EMAIL, DEMO_PASSWORD, "1995-05-17")
        val rival = addUser("Rina Lestari", "rina", "rina@example.com", "password123", "1993-02-01")
        seedPlay(rival, 1, rows = 2, columns = 10, correct = 15)
        seedPlay(rival, 2, rows = 5, columns = 2, correct = 6)

        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(lock) { handle(request) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        url = server.url("/api/").toString()
    }

    fun shutdown() {
        server.shutdown()
    }

    /** Every token issued so far answers 401 "Token has expired" from now on. */
    fun expireTokens() {
        synchronized(lock) {
            expiredTokens.addAll(tokens.keys)
            tokens.clear()
        }
    }

    /** Adds an unread notification for the user with this email; returns its id. */
    fun addNotification(email: String, title: String, description: String): Int = synchronized(lock) {
        val user = userByEmail(email) ?: throw IllegalArgumentException("No user $email")
        addNotice(user.id, title, description, isRead = 0)
    }

    /** The question data last issued to the user for a game id and not yet graded, or null. */
    fun issuedQuestion(email: String, gameId: Int): JsonArray? = synchronized(lock) {
        userByEmail(email)?.let { games.issuedFor(it.id, gameId)?.items?.deepCopy() }
    }

    // ---- routing ----

    private fun handle(request: RecordedRequest): MockResponse {
        val requestUrl = request.requestUrl
        val path = requestUrl?.encodedPath() ?: ""
        if (!path.startsWith("/api/")) return errorReply(404, "Not found")
        if (path == "/api/$failPath") return MockResponse().setResponseCode(500)
        val parts = path.removePrefix("/api/").trimEnd('/').split('/')
        val method = request.method ?: ""
        val body = request.body.readByteArray()
        return try {
            route(method, parts, request, body) ?: errorReply(404, "Not found")
        } catch (fail: Fail) {
            errorReply(fail.status, fail.message)
        } catch (e: JsonParseException) {
            errorReply(400, "Invalid request body")
        } catch (e: IllegalStateException) {
            errorReply(400, "Invalid request body")
        } catch (e: RuntimeException) {
            errorReply(500, "Server error: $e")
        }
    }

    private fun route(method: String, p: List<String>, request: RecordedRequest, body: ByteArray): MockResponse? {
        val query = { name: String -> request.requestUrl?.queryParameter(name) }
        return when {
            method == "POST" && p == listOf("app") -> issueAppToken()
            method == "GET" && p == listOf("app-config") -> appConfig(request)
            method == "POST" && p == listOf("login") -> login(jsonBody(body))
            method == "POST" && p == listOf("register") -> register(jsonBody(body))
            method == "GET" && p == listOf("profiles") -> ok(data = profileJson(requireUser(request)))
            method == "PUT" && p == listOf("profiles") -> updateProfile(requireUser(request), jsonBody(body))
            method == "POST" && p == listOf("change-password") -> changePassword(requireUser(request), jsonBody(body))
            method == "POST" && p == listOf("profiles", "avatars") ->
                uploadAvatar(requireUser(request), body, request.getHeader("Content-Type"))
            method == "GET" && p == listOf("profiles", "statistics") -> statistics(requireUser(request))
            method == "GET" && p.size == 3 && p[0] == "profiles" && p[1] == "leaderboards" ->
                personalRank(requireUser(request), gameIdOf(p[2], allowOverall = true))
            method == "GET" && p.size == 2 && p[0] == "leaderboards" -> {
                requireUser(request)
                leaderboard(gameIdOf(p[1], allowOverall = true), query("limit"), query("offset"))
            }
            p.size == 3 && p[0] == "games" -> game(method, requireUser(request), gameIdOf(p[1], false), p[2], query, body)
            method == "GET" && p == listOf("notifications") -> notificationList(requireUser(request))
            method == "POST" && p.size == 3 && p[0] == "notifications" && p[2] == "read" ->
                readNotification(requireUser(request), p[1])
            method == "GET" && p == listOf("subscribes") -> {
                requireUser(request)
                ok(data = JsonArray().apply { plans.forEach { add(it.deepCopy()) } })
            }
            method == "GET" && p.size == 3 && p[0] == "images" && p[2].endsWith(".png") ->
                binary("image/png", QuizContent.png("${p[1]}/${p[2]}"))
            method == "GET" && p.size == 3 && p[0] == "avatars" ->
                users[p[1]]?.avatarFiles?.get(p[2])?.let { (type, bytes) -> binary(type, bytes) }
            else -> null
        }
    }

    // ---- tokens and accounts ----

    private fun bearer(request: RecordedRequest): String {
        val header = request.getHeader("Authorization")?.trim() ?: ""
        return if (header.startsWith("Bearer", ignoreCase = true)) header.substring(6).trim() else header
    }

    private fun requireUser(request: RecordedRequest): User {
        val token = bearer(request)
        if (token.isEmpty()) throw Fail(401, TOKEN_MISSING)
        val userId = tokens[token] ?: throw Fail(401, TOKEN_EXPIRED)
        return users[userId] ?: throw Fail(401, TOKEN_EXPIRED)
    }

    private fun newToken(userId: String?): String {
        val bytes = ByteArray(20).also { tokenRandom.nextBytes(it) }
        val token = bytes.joinToString("") { "%02x".format(it) }
        tokens[token] = userId
        return token
    }

    private fun issueAppToken(): MockResponse =
        json(200, message(200, "success", "Anonymous token issued")).setHeader("X-Mega-App-Token", newToken(null))

    private fun appConfig(request: RecordedRequest): MockResponse {
        if (bearer(request) in expiredTokens) throw Fail(401, TOKEN_EXPIRED)
        return ok(data = mapOf("android_version" to androidVersion, "tournament_mode" to tournamentMode))
    }

    private fun login(body: JsonObject): MockResponse {
        val user = userByEmail(body.string("email", "").trim())
        if (user == null || user.password != body.string("password", "")) {
            return json(200, message(401, "error", "Wrong email or password"))
        }
        val data = mapOf(
            "id" to user.id,
            "email" to user.email,
            "is_verified" to 1,
            "is_suspend" to 0,
            "created_at" to user.createdAt,
            "profile" to profileJson(user)
        )
        return json(200, mapOf("code" to 200, "status" to "success", "message" to "Login successful", "data" to data))
            .setHeader("X-Mega-Login-Token", newToken(user.id))
    }

    private fun register(body: JsonObject): MockResponse {
        val fields = linkedMapOf<String, MutableList<String>>()
        fun problem(field: String, text: String) = fields.getOrPut(field) { mutableListOf() }.add(text)
        val fullName = body.string("fullName", "").trim()
        val username = body.string("username", "").trim()
        val email = body.string("email", "").trim()
        val password = body.string("password", "")
        val birth = body.string("birth_of_date", "").trim()
        if (fullName.isEmpty()) problem("fullName", "The full name field is required.")
        if (username.isEmpty()) problem("username", "The username field is required.")
        else if (users.values.any { it.username.equals(username, ignoreCase = true) }) {
            problem("username", "The username has already been taken.")
        }
        if (email.isEmpty()) problem("email", "The email field is required.")
        else if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) problem("email", "The email must be a valid email address.")
        else if (userByEmail(email) != null) problem("email", "The email has already been taken.")
        if (password.length < 6) problem("password", "The password must be at least 6 characters.")
        else if (password != body.string("password_confirmation", "")) problem("password", "The password confirmation does not match.")
        if (parseDay(birth) == null) problem("birth_of_date", "The birth of date is not a valid date.")
        // The app shows per-field errors only for email and username; other problems go as a
        // message it toasts.
        if ("email" in fields || "username" in fields) {
            val data = fields.map { (field, texts) -> mapOf("field" to field, "message" to texts) }
            return json(200, mapOf("code" to 422, "status" to "error", "message" to "The given data was invalid.", "data" to data))
        }
        if (fields.isNotEmpty()) return json(200, message(400, "error", fields.values.first().first()))
        addUser(fullName, username, email, password, birth)
        return json(200, message(201, "success", "Registration successful"))
    }

    private fun addUser(fullName: String, username: String, email: String, password: String, birth: String): User {
        val user = User("u-${nextUserId++}", email, username, fullName, password, "$birth 00:00:00", now())
        users[user.id] = user
        addNotice(user.id, "Daily practice", "Ten minutes of practice a day keeps your memory sharp.", isRead = 1)
        addNotice(user.id, "Welcome to Ingat Gajah", "Hi $fullName, start with Random Numbers to warm up.", isRead = 0)
        return user
    }

    private fun userByEmail(email: String): User? = users.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    // ---- profile ----

    private fun profileJson(user: User) = mapOf(
        "user_id" to user.id,
        "email" to user.email,
        "username" to user.username,
        "fullName" to user.fullName,
        "rank" to rankOf(user.id, 0),
        "avatar" to (user.avatar ?: "${url}images/avatar/${user.id}.png"),
        "birth_of_date" to user.birthOfDate
    )

    private fun updateProfile(user: User, body: JsonObject): MockResponse {
        val day = parseDay(body.string("birth_of_date", "").trim().removeSuffix(" 00:00:00"))
            ?: throw Fail(400, "The birth of date is not a valid date.")
        user.birthOfDate = "$day 00:00:00"
        return json(200, message(200, "success", "Profile updated"))
    }

    private fun changePassword(user: User, body: JsonObject): MockResponse {
        if (user.password != body.string("old_password", "")) throw Fail(400, "Old password is wrong")
        val newPassword = body.string("new_password", "")
        if (newPassword.length < 6) throw Fail(400, "The new password must be at least 6 characters.")
        user.password = newPassword
        return json(200, message(200, "success", "Password changed"))
    }

    private fun uploadAvatar(user: User, body: ByteArray, contentType: String?): MockResponse {
        val (type, bytes) = QuizContent.multipartPart(body, contentType, "avatar")
            ?.takeIf { it.second.isNotEmpty() } ?: throw Fail(400, "The avatar field is required.")
        val name = "${user.avatarFiles.size + 1}.${if (type.contains("png")) "png" else "jpg"}"
        user.avatarFiles[name] = type to bytes
        user.avatar = "${url}avatars/${user.id}/$name"
        return ok(data = mapOf("avatar_url" to user.avatar))
    }

    // ---- games ----

    private fun gameIdOf(text: String, allowOverall: Boolean): Int {
        val id = text.toIntOrNull()
        if (id == null || !(kindOf(id) != null || (allowOverall && id == 0))) throw Fail(404, "Game not found")
        return id
    }

    private fun game(method: String, user: User, gameId: Int, action: String,
                     query: (String) -> String?, body: ByteArray): MockResponse? {
        val kind = kindOf(gameId)!!
        if (action == failGameAction) throw Fail(500, "Server error")
        return when {
            method == "GET" && action == "question" -> {
                val question = games.issue(user.id, gameId, kind,
                    query("rows")?.trim()?.toIntOrNull(), query("columns")?.trim()?.toIntOrNull(),
                    query("memorize_time")?.trim()?.toIntOrNull(), query("recall_time")?.trim()?.toIntOrNull(), url)
                    ?: throw Fail(400, "Invalid game settings")
                questionReply(question.settings.deepCopy(), question.items.deepCopy())
            }
            method == "POST" && action == "random" -> {
                val posted = jsonBody(body).get("questions") as? JsonArray ?: JsonArray()
                val settings = games.settingsFor(user.id, gameId) ?: defaultSettings(posted.size())
                questionReply(settings, games.shuffle(posted))
            }
            method == "POST" && action == "answer" -> {
                val request = jsonBody(body)
                val graded = games.grade(user.id, gameId, kind, request.get("game_settings") as? JsonObject,
                    request.get("questions") as? JsonArray ?: JsonArray(),
                    request.get("answers") as? JsonArray ?: JsonArray(), now(), tournamentMode == 1)
                json(200, mapOf("code" to 200, "status" to "success", "message" to null,
                    "game_settings" to graded.settings, "game_results" to graded.results, "data" to graded.data))
            }
            method == "GET" && action == "history" -> history(user, gameId, query("limit"), query("offset"))
            else -> null
        }
    }

    private fun questionReply(settings: JsonObject, data: JsonArray) =
        json(200, mapOf("code" to 200, "status" to "success", "message" to null, "game_settings" to settings, "data" to data))

    private fun defaultSettings(count: Int) = JsonObject().apply {
        addProperty("columns", 1)
        addProperty("rows", count)
        addProperty("slides", 1)
        addProperty("memorize_time", 300)
        addProperty("recall_time", 900)
        add("user_memorize_time", null)
        add("user_recall_time", null)
    }

    /** History of a short game id (1..4) also lists its long variant (id + 4); newest first. */
    private fun history(user: User, gameId: Int, limitText: String?, offsetText: String?): MockResponse {
        val family = if (gameId in 1..4) setOf(gameId, gameId + 4) else setOf(gameId)
        val mine = games.history.filter { it.userId == user.id && it.gameId in family }.sortedByDescending { it.id }
        val limit = (limitText?.toIntOrNull() ?: 50).coerceIn(1, 500)
        val offset = (offsetText?.toIntOrNull() ?: 0).coerceAtLeast(0)
        val page = mine.drop(offset).take(limit).map { played ->
            mapOf(
                "id" to played.id,
                "created_by" to played.userId,
                "game_id" to played.gameId,
                "game_settings" to played.settings,
                "total_question" to played.totalQuestion,
                "correct" to played.correct,
                "incorrect" to played.incorrect,
                "points" to played.points,
                "created_at" to played.createdAt,
                "champ_points" to played.champPoints
            )
        }
        return paged(limit, offset, mine.size, page)
    }

    /** Plays a game for a seeded account through the same issue/grade path the app uses. */
    private fun seedPlay(user: User, gameId: Int, rows: Int, columns: Int, correct: Int) {
        val kind = kindOf(gameId)!!
        val question = games.issue(user.id, gameId, kind, rows, columns, 300, 900, "") ?: return
        val answers = JsonArray()
        question.items.forEachIndexed { index, item ->
            when {
                kind == GameKind.NUMBERS -> answers.add(if (index < correct) item.asInt else -1)
                else -> answers.add(item.asJsonObject.deepCopy().apply { if (index >= correct) addProperty("name", "-1") })
            }
        }
        val settings = question.settings.deepCopy().apply {
            addProperty("user_memorize_time", 240)
            addProperty("user_recall_time", 420)
        }
        games.grade(user.id, gameId, kind, settings, question.items, answers, now(), false)
    }

    // ---- leaderboards and statistics ----

    /** Users who have graded games for the id (any game for 0), best points first. */
    private fun standings(gameId: Int): List<Triple<Int, User, Int>> {
        val scored = users.values.mapNotNull { user -> games.pointsOf(user.id, gameId)?.let { user to it } }
            .sortedWith(compareByDescending<Pair<User, Int>> { it.second }.thenBy { it.first.username })
        return scored.map { (user, points) -> Triple(scored.indexOfFirst { it.second == points } + 1, user, points) }
    }

    private fun rankOf(userId: String, gameId: Int): String =
        standings(gameId).firstOrNull { it.second.id == userId }?.first?.toString() ?: UNRANKED

    private fun leaderboard(gameId: Int, limitText: String?, offsetText: String?): MockResponse {
        val all = standings(gameId)
        val limit = (limitText?.toIntOrNull() ?: 15).coerceIn(1, 100)
        val offset = (offsetText?.toIntOrNull() ?: 0).coerceAtLeast(0)
        val page = all.drop(offset).take(limit).map { (rank, user, points) ->
            mapOf(
                "rank" to rank,
                "user_id" to user.id,
                "avatar_url" to (user.avatar ?: "${url}images/avatar/${user.id}.png"),
                "fullName" to user.fullName,
                "username" to user.username,
                "points" to points
            )
        }
        return paged(limit, offset, all.size, page)
    }

    private fun personalRank(user: User, gameId: Int): MockResponse =
        ok(data = mapOf("rank" to rankOf(user.id, gameId), "points" to (games.pointsOf(user.id, gameId) ?: 0)))

    /**
     * total_times_played is in minutes (the app labels it "Total Minutes Played"): the user's
     * memorize plus recall seconds over all graded games / 60. total_* count graded games per id;
     * score_* are the same points as the leaderboards (best game per id; overall = sum of those).
     */
    private fun statistics(user: User): MockResponse {
        val mine = games.history.filter { it.userId == user.id }
        val count = { id: Int -> mine.count { it.gameId == id } }
        val score = { id: Int -> games.pointsOf(user.id, id) ?: 0 }
        val names = listOf("numbers", "words", "faces", "images")
        val data = linkedMapOf<String, Any>(
            "total_times_played" to mine.sumOf { it.seconds } / 60,
            "total_games" to mine.size
        )
        names.forEachIndexed { i, name -> data["total_$name"] = count(i + 1) }
        names.forEachIndexed { i, name -> data["total_${name}_long"] = count(i + 5) }
        data["overall_score"] = score(0)
        names.forEachIndexed { i, name -> data["score_$name"] = score(i + 1) }
        names.forEachIndexed { i, name -> data["score_${name}_long"] = score(i + 5) }
        return ok(data = data)
    }

    // ---- notifications and plans ----

    private fun addNotice(userId: String, title: String, description: String, isRead: Int): Int {
        val now = now()
        val notice = Notice(nextNotificationId++, userId, title, description, isRead, now, now)
        notifications.add(notice)
        return notice.id
    }

    private fun notificationList(user: User): MockResponse {
        if (failNotifications) throw Fail(404, "Notifications are not available")
        val data = notifications.filter { it.userId == user.id }.sortedByDescending { it.id }.map {
            mapOf(
                "id" to it.id,
                "user_id" to it.userId,
                "notifiable_id" to it.id,
                "notifiable_type" to "App\\Notification",
                "type" to "info",
                "is_read" to it.isRead,
                "created_at" to it.createdAt,
                "updated_at" to it.updatedAt,
                "title" to it.title,
                "description" to it.description
            )
        }
        return ok(data = data)
    }

    private fun readNotification(user: User, idText: String): MockResponse {
        if (failNotifications) throw Fail(404, "Notifications are not available")
        val notice = notifications.firstOrNull { it.userId == user.id && it.id.toString() == idText }
            ?: throw Fail(404, "Notification not found")
        notice.isRead = 1
        notice.updatedAt = now()
        return notificationList(user)
    }

    private fun plan(id: Int, productId: String, price: Int, title: String, description: String, now: String) =
        JsonObject().apply {
            addProperty("id", id)
            addProperty("google_product_id", productId)
            addProperty("price", price)
            addProperty("title", title)
            addProperty("description", description)
            addProperty("is_active", 1)
            addProperty("created_at", now)
            addProperty("updated_at", now)
            addProperty("created_by", "admin")
            addProperty("updated_by", "admin")
        }

    // ---- replies and parsing ----

    private fun message(code: Int, status: String, text: String) = mapOf("code" to code, "status" to status, "message" to text)

    private fun ok(data: Any?) = json(200, mapOf("code" to 200, "status" to "success", "data" to data))

    private fun paged(limit: Int, offset: Int, total: Int, data: Any) = json(200, mapOf(
        "code" to 200, "status" to "success", "message" to null,
        "meta" to mapOf("limit" to limit, "offset" to offset, "total" to total), "data" to data))

    private fun errorReply(status: Int, text: String) = json(status, message(status, "error", text))

    private fun json(status: Int, body: Any): MockResponse = MockResponse()
        .setStatus("HTTP/1.1 $status ${reason(status)}")
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(body))

    private fun binary(type: String, bytes: ByteArray): MockResponse = MockResponse()
        .setHeader("Content-Type", type)
        .setBody(Buffer().write(bytes))

    private fun reason(status: Int) = when (status) {
        200 -> "OK"
        400 -> "Bad Request"
        401 -> "Unauthorized"
        404 -> "Not Found"
        else -> "Error"
    }

    private fun jsonBody(body: ByteArray): JsonObject {
        val text = String(body, Charsets.UTF_8)
        if (text.isBlank()) return JsonObject()
        return JsonParser().parse(text) as? JsonObject ?: throw Fail(400, "Invalid request body")
    }

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    /** "yyyy-MM-dd" normalised, or null when it is not a real date. */
    private fun parseDay(text: String): String? {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
        return try {
            if (!text.matches(Regex("\\d{4}-\\d{1,2}-\\d{1,2}"))) null else format.format(format.parse(text))
        } catch (e: ParseException) {
            null
        }
    }
}
