/*
 * Builds the ApiService client from OkHttp with a logging interceptor, Gson for JSON bodies and an
 * RxJava2 call adapter, so each endpoint returns an Observable. Each call creates a fresh
 * OkHttpClient and service instance.
 */
package garvetor.gajah.com.ingatangajah.repository

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

interface ApiRepository {
    companion object {
        fun createApiService(): ApiService {
            val interceptor = HttpLoggingInterceptor()
            // BASIC keeps auth headers and password bodies out of the log
            interceptor.level = HttpLoggingInterceptor.Level.BASIC
            val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
            return  Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .baseUrl(System.getProperty("quiz.api.url", "https://quiz-host.example/api/"))
                .build().create(ApiService::class.java)
        }
    }
}
