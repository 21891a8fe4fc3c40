/*
 * An opening-tag token with its name, its attributes and whether it closes itself.
 */
package app.common.helpers

class StartTag(val name: String, val attributes: Map<String, String>, val selfClosing: Boolean) : AppUtils()
