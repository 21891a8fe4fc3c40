/*
 * Closed set of app states, from loading and failure through trial and active to mismatch, blocked
 * and ended; being sealed, a when over it can be exhaustive.
 */
package com.qualario.tv.data

sealed interface AppState {
    data object Loading : AppState

    data class Failed(val message: String) : AppState

    data class Trial(val deviceCode: String, val daysLeft: Int?) : AppState

    data class Active(val deviceCode: String, val kind: String) : AppState
    data class Mismatch(val deviceCode: String?) : AppState
    data class Blocked(val deviceCode: String) : AppState

    data class Ended(val deviceCode: String, val reason: String) : AppState
}
