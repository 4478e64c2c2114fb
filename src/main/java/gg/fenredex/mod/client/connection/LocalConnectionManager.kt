package gg.fenredex.mod.client.connection

import gg.fenredex.mod.client.Mantle
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import kotlin.concurrent.thread

/**
 * The link to the desktop app, listening on a loopback port (the `mantle.app.port` setting).
 */
object LocalConnectionManager {
    @Volatile
    private var socket: Socket? = null

    fun initialize() {
        val port = System.getProperty("mantle.app.port", "47321").toInt()
        thread(isDaemon = true, name = "Mantle App Link") {
            try {
                Socket(InetAddress.getLoopbackAddress(), port).use {
                    socket = it
                    Mantle.logger.info("Connected to the app on port $port")
                    // The link stays up until the app closes it.
                    while (it.getInputStream().read() != -1) continue
                }
            } catch (e: IOException) {
                Mantle.logger.info("App not reachable on port $port: ${e.message}")
            } finally {
                socket = null
            }
        }
    }

    fun isConnected() = socket != null
}
