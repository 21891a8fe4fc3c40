package app.iptv

/**
 * Uma linha da programação do guia.
 * @param durationMin duração em minutos.
 */
data class EpgEntry(
    val time: String,
    val title: String,
    val startRaw: String,
    val durationMin: Int,
    val hasArchive: Boolean,
)
