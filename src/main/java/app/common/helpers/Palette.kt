/*
 * Holds five colours as Int values: background, surface, primary, secondary, onSurface.
 */
package app.common.helpers

data class Palette(val background: Int, val onSurface: Int, val primary: Int, val secondary: Int, val surface: Int)
