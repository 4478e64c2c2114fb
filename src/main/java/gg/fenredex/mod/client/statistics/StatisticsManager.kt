/*
 * Listens for block, item and entity-kill events and posts each one as its own JSON body to the
 * statistics endpoint. Each post runs in a new coroutine on the IO dispatcher under a
 * SupervisorJob, so a failed post does not cancel the others. Failures are logged as warnings. In
 * a tester environment the response is first handed to a ResponseLogTask, and it is closed either
 * way.
 */
package gg.fenredex.mod.client.statistics

import com.google.gson.JsonObject
import dev.deftu.eventbus.on
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.events.BlockBrokenEvent
import gg.fenredex.mod.client.events.BlockPlacedEvent
import gg.fenredex.mod.client.events.EntityKillEvent
import gg.fenredex.mod.client.events.ItemDropEvent
import gg.fenredex.mod.client.events.ItemPickupEvent
import gg.fenredex.mod.lib.okhttp3.MediaType.Companion.toMediaType
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.utils.TesterEnvironment
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonObject
import gg.fenredex.mod.utils.commonHttpClient
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.toMaterialId
import gg.fenredex.mod.utils.withAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object StatisticsManager {
    /**
     * SupervisorJob keeps the scope alive after any child fails.
     */
    private val statisticsScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun initialize() {
        // A break or a placement always counts as 1.
        Mantle.eventBus.on<BlockBrokenEvent> { post("block_broken", blockState.m_60734_().toMaterialId(meta), 1) }
        Mantle.eventBus.on<BlockPlacedEvent> { post("block_placed", block.toMaterialId(meta), 1) }
        Mantle.eventBus.on<ItemDropEvent> { post("item_drop", stack.toMaterialId(), amount) }
        Mantle.eventBus.on<ItemPickupEvent> { post("item_pickup", stack.toMaterialId(), amount) }
        // As the hook logs it: "entity.minecraft.zombie" gives "zombie".
        Mantle.eventBus.on<EntityKillEvent> {
            send(buildJsonObject { add("type", "entity_kill"); add("entity", entity.m_6095_().toString().substringAfterLast(".")) })
        }
    }

    private fun post(type: String, material: String, amount: Int) =
        send(buildJsonObject { add("type", type); add("material", material); addProperty("amount", amount) })

    private fun send(body: JsonObject) = statisticsScope.launch {
        try {
            val request = Request.Builder().url("${MantleConstants.baseUrl}/statistics")
                .post(body.toString().toRequestBody("application/json".toMediaType()))
                .withAuth(AuthenticationManager.getJwt()!!).build()
            // use closes the response after the tester task has run, or at once when it does not
            // run.
            commonHttpClient.newCall(request).executeAsync().use { TesterEnvironment.runIfTester(ResponseLogTask(it)) }
        } catch (e: Exception) {
            // A missing token throws at the !! and also ends up here as a warning.
            Mantle.logger.warn("Posting statistics failed", e)
        }
    }
}
