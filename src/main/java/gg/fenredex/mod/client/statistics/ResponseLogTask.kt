/*
 * Wraps a stats server response as a no-argument task that prints its status code and body when
 * invoked.
 */
package gg.fenredex.mod.client.statistics

import gg.fenredex.mod.lib.okhttp3.Response
import gg.fenredex.mod.utils.TesterEnvironment

internal class ResponseLogTask(
    private val response: Response
) : () -> Unit {

    override fun invoke() {
        // A missing body appears as null in the printed message.
        TesterEnvironment.print("Response from stats server: (${response.code} | ${response.body?.string()})")
    }

}
