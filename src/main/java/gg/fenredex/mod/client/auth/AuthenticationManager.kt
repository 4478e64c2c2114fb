/*
 * Signs the local player in against the mod's web API and keeps the token it returns.
 * beginAuthentication reads the local profile on the calling thread, then, on an IO coroutine,
 * posts the profile's id and name as JSON to the auth endpoint. Only a 200 reply that carries both
 * a token and a user object stores the token, sets Mantle's self user and posts AuthEvent back on
 * the main thread. Any other outcome is only logged, and the token stays as it was.
 * isAuthenticated and getJwt read that token from any thread.
 */
package gg.fenredex.mod.client.auth

import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.AuthEvent
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.client.utils.GameProfileWrapper
import gg.fenredex.mod.client.utils.executeOnMainThread
import gg.fenredex.mod.lib.okhttp3.MediaType.Companion.toMediaType
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonObject
import gg.fenredex.mod.utils.commonHttpClient
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.maybeGetJsonObject
import gg.fenredex.mod.utils.maybeGetString
import gg.fenredex.mod.utils.parseJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AuthenticationManager {
    /**
     * SupervisorJob keeps one failed sign-in from cancelling the scope, so a later call can still
     * launch.
     */
    private val authScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Volatile because the IO coroutine writes the token while the render thread reads it through
     * isAuthenticated.
     */
    @Volatile
    private var jwt: String? = null

    /**
     * Signs in off the main thread; on success keeps the token, sets the self user and posts
     * AuthEvent on the main thread.
     */
    fun beginAuthentication() {
        val profile = GameProfileWrapper.localProfile
        authScope.launch {
            try {
                val request = Request.Builder()
                    .url("${MantleConstants.baseUrl}/auth")
                    .post(buildJsonObject {
                        add("uuid", profile.id.toString())
                        add("username", profile.name)
                    }.toString().toRequestBody("application/json".toMediaType()))
                    .build()
                val response = commonHttpClient.newCall(request).executeAsync()
                val body = response.body?.string()
                // The body is read into a string first, so the response can be closed before any
                // check returns early.
                response.close()
                // A non-200 reply or a missing body ends here with no token stored; for example, a
                // 401 logs "server replied 401".
                if (response.code != 200 || body == null) {
                    Mantle.logger.error("Authentication failed: server replied ${response.code}")
                    return@launch
                }

                val json = body.parseJson().asJsonObject
                val token = json.maybeGetString("token")
                val user = json.maybeGetJsonObject("user")?.let { UserCacheManager.createUser(it) }
                // Both parts are needed: a token without a parseable user, or a user without a
                // token, stores nothing.
                if (token == null || user == null) {
                    Mantle.logger.error("Authentication failed: malformed reply")
                    return@launch
                }

                jwt = token
                Mantle.setSelfUser(user)
                Mantle.logger.info("Authenticated as ${user.username}")
                // AuthEvent is posted through executeOnMainThread so its listeners run on the main
                // thread rather than on the IO coroutine.
                executeOnMainThread { Mantle.eventBus.post(AuthEvent(user)) }
            } catch (e: Exception) {
                Mantle.logger.error("Authentication failed", e)
            }
        }
    }

    fun isAuthenticated() = jwt != null

    fun getJwt(): String? = jwt
}
