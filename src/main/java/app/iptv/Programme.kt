/*
 * One guide row from queryProgrammes; start and stop are compared against
 * System.currentTimeMillis().
 */
package app.iptv

data class Programme(val start: Long, val stop: Long, val title: String, val desc: String)
