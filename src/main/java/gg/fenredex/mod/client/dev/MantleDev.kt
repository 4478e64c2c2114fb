/*
 * Turns on debug mode at startup when the mantle.dev system property is "true".
 */
package gg.fenredex.mod.client.dev

import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle

object MantleDev {
    /**
     * The `mantle.dev` setting turns on debug mode.
     */
    fun maybeSetupDev() {
        // Any other value, or none, leaves debugMode as it was.
        if (!System.getProperty("mantle.dev", "false").toBoolean()) return
        MantleConstants.debugMode = true
        Mantle.logger.info("Development mode enabled")
    }
}
