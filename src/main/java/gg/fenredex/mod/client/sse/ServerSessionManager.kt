/*
 * Opens a long-lived GET to the events endpoint on a daemon thread and reads it line by line.
 * MantleClient.canConnectToEvents is true while the stream is up and drops back to false however
 * the loop ends. Each `data:` line is parsed as JSON, and only cosmetic_update events become a
 * user, which goes to UserCacheManager on the main thread. Subscribe and unsubscribe post the
 * subscription set as JSON asynchronously, log a failed call and close any response.
 */
package gg.fenredex.mod.client.sse

import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.MantleClient
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.client.utils.clientGson
import gg.fenredex.mod.client.utils.executeOnMainThread
import gg.fenredex.mod.lib.okhttp3.Call
import gg.fenredex.mod.lib.okhttp3.Callback
import gg.fenredex.mod.lib.okhttp3.MediaType.Companion.toMediaType
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.lib.okhttp3.Response
import gg.fenredex.mod.utils.commonHttpClient
import gg.fenredex.mod.utils.maybeGetJsonObject
import gg.fenredex.mod.utils.maybeGetString
import gg.fenredex.mod.utils.parseJson
import gg.fenredex.mod.utils.withAuth
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The server's event stream (`data: {topic, data}` lines), read on a background thread, and the
 * subscriptions that choose what it carries.
 */
object ServerSessionManager {
    /**
     * A read timeout of 0 disables it, so a stream that stays silent for a long time is not cut
     * off; newBuilder keeps the common client's other settings.
     */
    private val streamClient = commonHttpClient.newBuilder().readTimeout(0, TimeUnit.SECONDS).build()

    fun initialize() {
        // With no token, no thread is started and there is no stream.
        val token = AuthenticationManager.getJwt() ?: return
        thread(isDaemon = true, name = "Mantle Events") {
            try {
                streamClient.newCall(Request.Builder().url("${MantleConstants.baseUrl}/events").withAuth(token).build())
                    .execute().use { response ->
                        if (response.code != 200) return@use Mantle.logger.error("Event stream refused: ${response.code}")
                        MantleClient.canConnectToEvents = true
                        val source = response.body!!.source()
                        while (true) {
                            // A null line means the stream has ended; the finally then clears the
                            // flag.
                            val line = source.readUtf8Line() ?: break
                            // For "data: {...}", substring(5) drops "data:" and trim drops the
                            // space; any other line is ignored.
                            if (line.startsWith("data:")) handleEvent(line.substring(5).trim())
                        }
                    }
            } catch (e: Exception) {
                // Catches failures from the request and from handleEvent alike, and either one
                // ends the loop.
                Mantle.logger.error("Event stream failed", e)
            } finally {
                MantleClient.canConnectToEvents = false
            }
        }
    }

    fun subscribe(subscriptions: Set<SessionSubscription>) = send("subscribe", subscriptions)

    fun unsubscribe(subscriptions: Set<SessionSubscription>) = send("unsubscribe", subscriptions)

    private fun handleEvent(data: String) {
        val event = data.parseJson().asJsonObject
        // A missing topic gives null, which matches no topic value.
        if (event.maybeGetString("topic") != Topic.COSMETIC_UPDATE.value) return
        // The user is built on this thread; only the cache update is moved to the main thread.
        val user = event.maybeGetJsonObject("data")?.let { UserCacheManager.createUser(it) } ?: return
        executeOnMainThread { UserCacheManager.updateFromServer(user) }
    }

    /**
     * The body is built at once, since the caller clears its set right after.
     */
    private fun send(action: String, subscriptions: Set<SessionSubscription>) {
        // Gives {"subscriptions":[{"id":..., "topic":"cosmetic_update"}]}.
        val body = mapOf("subscriptions" to subscriptions.map { mapOf("id" to it.id, "topic" to it.topic.value) })
        commonHttpClient.newCall(
            Request.Builder()
                .url("${MantleConstants.baseUrl}/events/$action")
                .post(clientGson.toJson(body).toRequestBody("application/json".toMediaType()))
                .withAuth(AuthenticationManager.getJwt()!!)
                .build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = Mantle.logger.error("Failed to $action events", e)

            // The body is never read; closing the response frees the connection.
            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }
}
