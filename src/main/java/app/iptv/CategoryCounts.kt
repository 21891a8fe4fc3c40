/*
 * Number of items in each category of a list, by category id.
 */
package app.iptv

data class CategoryCounts(val counts: Map<String, Int>)
