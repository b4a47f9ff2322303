/*
 * Declares the quiz backend's HTTP endpoints for Retrofit: a token from "app", login and
 * registration, profile and password changes, per-game question, random and answer calls, history,
 * leaderboards, statistics and notifications. Every method returns Observable<Response<T>>, so
 * HTTP error codes arrive as normal emissions rather than errors; the caller sees status and
 * headers and must check success before reading the body, which is null on error codes. The token
 * travels as an Authorization header argument on each call rather than through an interceptor, so
 * every caller passes it explicitly.
 */
package garvetor.gajah.com.ingatangajah.repository

import garvetor.gajah.com.ingatangajah.repository.request.GameFaceAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.request.GameImageAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.request.GameNumberAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.request.GameWordAnswerRequest
import garvetor.gajah.com.ingatangajah.repository.request.ImageRandomRequest
import garvetor.gajah.com.ingatangajah.repository.request.LoginRequest
import garvetor.gajah.com.ingatangajah.repository.request.RandomRequest
import garvetor.gajah.com.ingatangajah.repository.request.RegisterRequest
import garvetor.gajah.com.ingatangajah.repository.request.WordRandomRequest
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameFaceResultResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameImageResultResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameNumberResultResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameStatisticResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResponse
import garvetor.gajah.com.ingatangajah.repository.response.GameWordResultResponse
import garvetor.gajah.com.ingatangajah.repository.response.HistoryResponse
import garvetor.gajah.com.ingatangajah.repository.response.LeaderboardResponse
import garvetor.gajah.com.ingatangajah.repository.response.LoginResponse
import garvetor.gajah.com.ingatangajah.repository.response.NotificationResponse
import garvetor.gajah.com.ingatangajah.repository.response.PersonalLeaderboardRsponse
import garvetor.gajah.com.ingatangajah.repository.response.PostAvatarResponse
import garvetor.gajah.com.ingatangajah.repository.response.ProfileResponse
import garvetor.gajah.com.ingatangajah.repository.response.ResponseModel
import garvetor.gajah.com.ingatangajah.repository.response.VersionResponse

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * Only this endpoint sends a form body; client_secret goes as a url-encoded field, not JSON.
     * Wrapped in Response so the caller can read headers and status as well as the body.
     */
    @FormUrlEncoded
    @Headers(
        "Accept: application/json"
    )
    @POST("app")
    fun getAnonymousToken(
        @Field("client_secret") secret: String
    ): Observable<Response<ResponseModel>>

    /**
     * The Authorization value is sent exactly as given, so any scheme prefix must already be in
     * loginToken; Gson writes the LoginRequest as JSON.
     */
    @POST("login")
    fun login(
        @Body loginRequest: LoginRequest,
        @Header("Authorization") loginToken: String
    ): Observable<Response<LoginResponse>>

    @POST("register")
    fun register(
        @Body registerRequest: RegisterRequest,
        @Header("Authorization") loginToken: String
    ): Observable<Response<ResponseModel>>

    /**
     * Sends the JSON form of UpdateProfileRequest with PUT; the reply is parsed only as a generic
     * ResponseModel.
     */
    @PUT("profiles")
    fun putProfile(
        @Header("Authorization") loginToken: String,
        @Body updateProfile: UpdateProfileRequest
    ): Observable<Response<ResponseModel>>

    /**
     * The JSON body carries old_password and new_password from ChangePasswordRequest, and the
     * result is a generic ResponseModel.
     */
    @POST("change-password")
    fun postChangePassword(
        @Header("Authorization") loginToken: String,
        @Body changePasswordRequest: ChangePasswordRequest
    ): Observable<Response<ResponseModel>>

    /**
     * The three random calls hit the same games/{game_id}/random path and differ only in request
     * and response types. Nothing ties the method to the id, so if the game id's reply does not
     * match the declared response class, Gson fills only the fields it finds and leaves the rest
     * at their defaults.
     */
    @POST("games/{game_id}/random")
    fun getGameWordRandomQuestion(
        @Path("game_id") gameId: Int,
        @Header("Authorization") loginToken: String,
        @Body question: WordRandomRequest
    ): Observable<Response<GameWordResponse>>

    @POST("games/{game_id}/random")
    fun getRandomFaceQuestion(
        @Path("game_id") gameId: Int,
        @Header("Authorization") loginToken: String,
        @Body question: RandomRequest
    ): Observable<Response<GameFaceResponse>>

    @POST("games/{game_id}/random")
    fun getGameImageRandomQuestion(
        @Path("game_id") gameId: Int,
        @Header("Authorization") loginToken: String,
        @Body question: ImageRandomRequest
    ): Observable<Response<GameImageResponse>>

    /**
     * All four question calls share this path and take every query value as a String, which
     * Retrofit URL-encodes. For example, gameId 1 with columns "4", rows "5", memorize "60" and
     * recall "120" yields games/1/question?columns=4&rows=5&memorize_time=60&recall_time=120.
     */
    @GET("games/{game_id}/question")
    fun getGameNumberQuestion(
        @Path("game_id") gameId: Int,
        @Header("Authorization") loginToken: String,
        @Query("columns") colum: String,
        @Query("rows") rows: String,
        @Query("memorize_time") memorizeTime: String,
        @Query("recall_time") recall: String
    ): Observable<Response<GameNumberResponse>>

    @GET("games/{game_id}/question")
    fun getGameWordQuestion(
        @Path("game_id") gameId: Int,
        @Header("Authorization") loginToken: String,
        @Query("columns") colum: String,
        @Query("rows") rows: String,
        @Query("memorize_time") memorizeTime: String,
        @Query("recall_time") recall: String
    ): Observable<Response<GameWordResponse>>

    @GET("games/{game_id}/question")
    fun getGameFaceQuestion(
        @Path("game_id") gameId: Int,
        @Header("Authorization") loginToken: String,
        @Query("columns") colum: String,
        @Query("rows") rows: String,
        @Query("memorize_time") memorizeTime: String,
        @Query("recall_time") recall: String
    ): Observable<Response<GameFaceResponse>>

    @GET("games/{game_id}/question")
    fun getGameImageQuestion(
        @Path("game_id") gameId: Int,
        @Header("Authorization") loginToken: String,
        @Query("columns") colum: String,
        @Query("rows") rows: String,
        @Query("memorize_time") memorizeTime: String,
        @Query("recall_time") recall: String
    ): Observable<Response<GameImageResponse>>

    /**
     * The four answer posts share games/{game_id}/answer; the body class decides the JSON sent,
     * and the declared result type decides how the reply is parsed.
     */
    @POST("games/{game_id}/answer")
    fun postFaceAnswer(
        @Path("game_id") gameId: Int,
        @Header("Authorization") loginToken: String,
        @Body answerRequest: GameFaceAnswerRequest
    ): Observable<Response<GameFaceResultResponse>>

    @POST("games/{game_id}/answer")
    fun postGameImageAnswer(
        @Path("game_id") gameId: Int,
        @Header("Authorization") loginToken: String,
        @Body answerRequest: GameImageAnswerRequest
    ): Observable<Response<GameImageResultResponse>>

    @POST("games/{game_id}/answer")
    fun postGameNumberAnswer(
        @Path("game_id") gameId: Int,
        @Header("Authorization") loginToken: String,
        @Body answerRequest: GameNumberAnswerRequest
    ): Observable<Response<GameNumberResultResponse>>

    @POST("games/{game_id}/answer")
    fun postGameWordAnswer(
        @Path("game_id") gameId: Int,
        @Header("Authorization") loginToken: String,
        @Body answerRequest: GameWordAnswerRequest
    ): Observable<Response<GameWordResultResponse>>

    @Multipart
    @POST("profiles/avatars")
    fun postAvatar(
        @Header("Authorization") loginToken: String,
        @Part avatar: MultipartBody.Part
    ): Observable<Response<PostAvatarResponse>>

    /**
     * A null limit drops the query parameter, but a null gameId makes Retrofit throw
     * IllegalArgumentException when it builds the request, because path values must not be null.
     */
    @GET("games/{game_id}/history")
    fun getGameHistory(
        @Header("Authorization") loginToken: String,
        @Path("game_id") gameId: Int?,
        @Query("limit") limit: Int?
    ): Observable<Response<HistoryResponse>>

    /**
     * Retrofit keeps the fixed limit=15 in the relative URL, so the leaderboard always asks for 15
     * entries; a null gameId fails as it does in getGameHistory.
     */
    @GET("leaderboards/{game_id}?limit=15")
    fun getLeaderboard(
        @Header("Authorization") loginToken: String,
        @Path("game_id") gameId: Int?
    ): Observable<Response<LeaderboardResponse>>

    @GET("profiles")
    fun getProfile(
        @Header("Authorization") loginToken: String
    ): Observable<Response<ProfileResponse>>

    /**
     * Fetches app-config and parses it as VersionResponse, so only the fields named in that class
     * are read.
     */
    @GET("app-config")
    fun getVersion(
        @Header("Authorization") loginToken: String
    ): Observable<Response<VersionResponse>>

    @GET("subscribes")
    fun getSubscriptions(
        @Header("Authorization") loginToken: String
    ): Observable<Response<SubscriptionResponse>>

    @GET("notifications")
    fun getNotifications(
        @Header("Authorization") loginToken: String
    ): Observable<Response<NotificationResponse>>

    @GET("profiles/statistics")
    fun getStatistic(
        @Header("Authorization") loginToken: String
    ): Observable<Response<GameStatisticResponse>>

    /**
     * Per-user ranking for one game; gameId must be non-null at call time even though its type
     * allows null.
     */
    @GET("profiles/leaderboards/{game_id}")
    fun getPersonalLeaderboard(
        @Header("Authorization") loginToken: String,
        @Path("game_id") gameId: Int?
    ): Observable<Response<PersonalLeaderboardRsponse>>

    /**
     * POST with no body: only the path is sent, with notificationId URL-encoded into it, and the
     * reply is parsed as NotificationResponse.
     */
    @POST("notifications/{notification_id}/read")
    fun postReadNotification(
        @Header("Authorization") loginToken: String,
        @Path("notification_id") notificationId: String
    ): Observable<Response<NotificationResponse>>

}
