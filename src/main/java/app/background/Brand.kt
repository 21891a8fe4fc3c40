package app.background

/** Provider branding: a display name and an optional color. */
data class Brand(val name: String, val color: String?)
