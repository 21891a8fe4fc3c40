package app.background

import kotlinx.coroutines.flow.MutableStateFlow

/** The backend's prompt to the user: shown while visible; the repository answers it. */
object AppPrompt {
    val visible = MutableStateFlow(false)

    fun dismiss() {
        visible.value = false
    }
}
