package app.background

/** A message from the backend to this device, shown on the home screen until dismissed. */
data class TvMessage(val id: String, val title: String, val body: String)
