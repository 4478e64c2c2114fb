/*
 * Provides a shared OkHttp client, a coroutine bridge for its calls and an auth header helper.
 * commonHttpClient follows redirects, uses SslLoader's socket factory and trust manager, and sets
 * 30-second connect and read timeouts. executeAsync enqueues a call and suspends until a callback
 * resumes it, cancelling the call if the coroutine is cancelled first.
 */
package gg.fenredex.mod.utils

import gg.fenredex.mod.lib.okhttp3.Call
import gg.fenredex.mod.lib.okhttp3.Callback
import gg.fenredex.mod.lib.okhttp3.OkHttpClient
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

val commonHttpClient: OkHttpClient = OkHttpClient.Builder()
    .followRedirects(true)
    .sslSocketFactory(
        SslLoader.ctx.socketFactory,
        SslLoader.trustManager
    )
    .connectTimeout(30, TimeUnit.SECONDS)
    .readTimeout(30, TimeUnit.SECONDS)
    .build()

suspend fun Call.executeAsync(): Response {
    return suspendCancellableCoroutine { continuation ->
        enqueue(
            object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    // Once the coroutine is cancelled it has already ended, so resuming it here is
                    // skipped.
                    if (!continuation.isCancelled) continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // A response that arrives after cancellation is closed, releasing its connection.
                    if (!continuation.isCancelled) continuation.resume(response) else response.close()
                }
            }
        )

        // Runs only when the waiting coroutine is cancelled, and stops the in-flight request.
        continuation.invokeOnCancellation {
            // Failures while cancelling the call are ignored
            try {
                cancel()
            } catch (_: Throwable) {
            }
        }
    }
}

/**
 * addHeader appends rather than replaces, so calling this twice sends two Authorization headers;
 * token abc gives "Mod abc".
 */
fun Request.Builder.withAuth(token: String): Request.Builder {
    return addHeader("Authorization", "Mod $token")
}
