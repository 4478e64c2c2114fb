package gg.fenredex.mod

import java.io.File

/**
 * Settings read from system properties, so a run can point the mod elsewhere.
 */
object MantleConstants {
    @JvmStatic
    var debugMode: Boolean = System.getProperty("mantle.debug", "false").toBoolean()

    @JvmStatic
    val modDirectory: File
        get() = File(System.getProperty("mantle.directory", "mantle"))

    @JvmStatic
    val baseUrl: String
        get() = System.getProperty("mantle.baseUrl", "https://api.modhub.example")
}
