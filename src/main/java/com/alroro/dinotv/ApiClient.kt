/*
 * Builds the shared OkHttp client and the Retrofit portal service, and forms live stream
 * addresses. The client is made once: initialize gives it a disk cache under the app's cache
 * directory, while reading httpClient first gives it none. Whichever runs first wins, so
 * initialize must run before any network use for caching to apply. The Retrofit service is created
 * lazily on that client and PORTAL.
 */
package com.alroro.dinotv

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    // The JVM system property dinotv.portal points the app at another portal, such as a local one.
    val PORTAL: String = System.getProperty("dinotv.portal") ?: "https://portal.streamhub.example/"

    /**
     * Dispatcher and pool are held here and passed into whichever client createClient builds.
     */
    private val dispatcher = Dispatcher().apply {
        maxRequests = 12
        maxRequestsPerHost = 8
    }

    private val connectionPool = ConnectionPool(8, 5, TimeUnit.MINUTES)

    @Volatile
    private var initializedClient: OkHttpClient? = null

    /**
     * Double-checked locking: the volatile read skips the lock once a client exists, and the
     * second check inside the lock stops two threads from each building one.
     */
    val httpClient: OkHttpClient
        get() = initializedClient ?: synchronized(this) {
            initializedClient ?: createClient(null).also { initializedClient = it }
        }

    fun initialize(context: Context) {
        if (initializedClient != null) return
        synchronized(this) {
            if (initializedClient == null) {
                initializedClient = createClient(File(context.cacheDir, "http_cache"))
            }
        }
    }

    private fun createClient(cacheDirectory: File?): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .dispatcher(dispatcher)
            .connectionPool(connectionPool)
            .retryOnConnectionFailure(true)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .callTimeout(120, TimeUnit.SECONDS)
        // 16 × 1024 × 1024 = 16,777,216 bytes of response cache.
        if (cacheDirectory != null) builder.cache(Cache(cacheDirectory, 16L * 1024L * 1024L))
        return builder.build()
    }

    /**
     * The address of a live channel's stream for the signed-in account.
     */
    fun streamUrl(context: Context, streamId: Int): String =
        "${PORTAL}live/${Session.username(context)}/${Session.password(context)}/$streamId.ts"

    /**
     * Built on first access and bound to whatever httpClient returns then, so this access also
     * decides the cache if initialize has not run.
     */
    val api: XtreamApi by lazy {
        Retrofit.Builder()
            .baseUrl(PORTAL)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(XtreamApi::class.java)
    }
}
