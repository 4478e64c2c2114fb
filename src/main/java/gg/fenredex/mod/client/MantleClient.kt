/*
 * Forge entry point. Constructing the object registers a client-setup listener on the Kotlin mod
 * event bus, and that listener hands control to Mantle.preInitialize, which runs the mod's whole
 * start-up chain.
 */
package gg.fenredex.mod.client

import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent
import thedarkcolour.kotlinforforge.KotlinModLoadingContext

@Mod("mantlegg")
object MantleClient {

    init {
        val kEventBus = KotlinModLoadingContext.get().kEventBus
        // initialize on client side
        kEventBus.addListener { event: FMLClientSetupEvent ->
            this@MantleClient.onInitializeClient(event)
        }

    }


    /**
     * True while the event stream is open.
     */
    @Volatile
    var canConnectToEvents = false

    fun onInitializeClient(event:FMLClientSetupEvent) {
        Mantle.preInitialize()
    }



}
