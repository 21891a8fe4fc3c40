/*
 * An accent as five ARGB ints: fill, content on the fill, text, focus ring and focus background.
 */
package colors

class AccentSet(
    @JvmField val fill: Int,
    @JvmField val onFill: Int,
    @JvmField val text: Int,
    @JvmField val ring: Int,
    @JvmField val focusBg: Int
)
