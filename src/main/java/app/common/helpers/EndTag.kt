/*
 * A closing-tag token that carries the trimmed element name.
 */
package app.common.helpers

class EndTag(val name: String) : AppUtils()
