/*
 * Opcode 0 yields true only for "addlist", and any other opcode yields true only for "settings".
 * Each call returns a new state.
 */
package app.guide.cache

import androidx.compose.runtime.mutableStateOf

/** Creates the initial visibility state for a route. */
internal class RouteProvider(
    private val route: String,
    private val opcode: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (opcode) {
        0 -> mutableStateOf(route == "addlist")
        else -> mutableStateOf(route == "settings")
    }
}
