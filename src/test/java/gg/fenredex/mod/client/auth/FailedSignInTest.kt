/*
 * Checks that the mod still initialises when sign-in fails. An appender on the root logger
 * captures error-level messages, the base URL points at a local port with nothing listening, and
 * the test waits until an Authentication failed message is logged.
 */
package gg.fenredex.mod.client.auth

import gg.fenredex.mod.TestHarness
import gg.fenredex.mod.client.Mantle
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import org.apache.logging.log4j.Level
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.core.LogEvent
import org.apache.logging.log4j.core.LoggerContext
import org.apache.logging.log4j.core.appender.AbstractAppender
import org.apache.logging.log4j.core.config.Property
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FailedSignInTest {
    @Test
    fun `with the API down the mod starts and logs the failed sign-in`() {
        val errors = CopyOnWriteArrayList<String>()
        val capture = object : AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            override fun append(event: LogEvent) {
                errors += event.message.formattedMessage
            }
        }.apply { start() }
        (LogManager.getContext(false) as LoggerContext).configuration.rootLogger.addAppender(capture, Level.ERROR, null)
        // Binding port 0 picks a free port and use closes it straight away, so connections to that
        // port are refused.
        System.setProperty("mantle.baseUrl", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")

        // withApi false keeps TestHarness from starting WebApiServer, which would otherwise
        // overwrite mantle.baseUrl.
        TestHarness.startMod("Steve", withApi = false)
        TestHarness.until { errors.any { it.startsWith("Authentication failed") } }

        assertTrue(Mantle.isInitialized())
        assertFalse(AuthenticationManager.isAuthenticated() || Mantle.hasSelfUser())
    }
}
