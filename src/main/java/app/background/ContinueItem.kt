package app.background

/** An entry of the continue-watching row with its watched fraction. */
data class ContinueItem(
    val title: String,
    val subtitle: String,
    val poster: String?,
    val fraction: Float,
    val play: ProgressMeta,
    val row: ProgressMeta
)
