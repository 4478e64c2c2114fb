/*
 * Holds the self user's gems. The value starts from the user record and is then replaced by a
 * background GET of the wallet endpoint. The file also holds the shared IO scope and the
 * authenticated GET helper, which StoreManager and WardrobeCacheManager use too. Readers on other
 * threads see writes, because the property is volatile.
 */
package gg.fenredex.mod.client.user

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.utils.commonHttpClient
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.maybeGetInt
import gg.fenredex.mod.utils.parseJson
import gg.fenredex.mod.utils.withAuth
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object WalletManager {
    @Volatile
    var wallet = WalletEntity(0)

    fun initialize() {
        // Reads Mantle.selfUser, so a self user must exist; a user without a wallet keeps 0 until
        // the load finishes.
        Mantle.selfUser.wallet?.let { wallet = it }
        loadScope.launch {
            getWithAuth("/wallet")?.let { wallet = createWallet(it.asJsonObject) }
        }
    }

    /**
     * A missing or non-numeric gems value becomes 0.
     */
    fun createWallet(json: JsonObject) = WalletEntity(json.maybeGetInt("gems") ?: 0)
}

/**
 * SupervisorJob, so one failed load leaves the other loads running.
 */
internal val loadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/**
 * GETs an API path with the token; null when the call fails or the reply is not a 200.
 */
internal suspend fun getWithAuth(path: String): JsonElement? = try {
    val request = Request.Builder()
        .url("${MantleConstants.baseUrl}$path")
        .withAuth(AuthenticationManager.getJwt()!!)
        .build()
    // use closes the response; a non-200 reply gives null and its body is not read.
    commonHttpClient.newCall(request).executeAsync().use {
        if (it.code == 200) it.body?.string()?.parseJson() else null
    }
} catch (e: IOException) {
    // Only IO failures turn into null; other exceptions reach the calling coroutine.
    Mantle.logger.error("Failed to load $path", e)
    null
}
