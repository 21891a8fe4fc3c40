/*
 * Titles and times of the current and next programme, defaulting to null and zero.
 */
package app.iptv

data class NowNext(
    val now: String? = null,
    val next: String? = null,
    val nowStart: Long = 0L,   // início do programa atual
    val nowEnd: Long = 0L,     // fim do programa atual
    val nextStart: Long = 0L,  // início do próximo programa
)
