/*
 * Keeps a tester flag that is read from a system property, and uses it to gate extra log output
 * and optional code blocks.
 */
package gg.fenredex.mod.utils

import org.apache.logging.log4j.LogManager

/**
 * Extra logging for testers, switched on by the `mantle.tester` setting.
 */
object TesterEnvironment {
    private val logger = LogManager.getLogger("Mantle Tester")

    var isTester = false
        private set

    fun initialize() {
        // Until initialize runs the flag stays false, so any earlier printIfTester or runIfTester
        // call does nothing.
        isTester = System.getProperty("mantle.tester", "false").toBoolean()
        printIfTester("Tester environment enabled")
    }

    fun print(message: String) = logger.info(message)

    fun printIfTester(message: String) {
        if (isTester) print(message)
    }

    fun runIfTester(block: () -> Unit) {
        if (isTester) block()
    }
}
