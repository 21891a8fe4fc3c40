/*
 * Holds a title and its list of player options, both read-only and fixed at construction.
 */
package app.player

import app.data.PlayerOption

class OptionGroup(
    val title: String,
    val options: List<PlayerOption>,
)
