package app.iptv

/** Categoria de canais ao vivo. */
data class LiveCategory(val id: String, val name: String)
