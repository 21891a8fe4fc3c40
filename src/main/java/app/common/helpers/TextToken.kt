/*
 * A token that carries character data or raw CDATA content.
 */
package app.common.helpers

class TextToken(val text: String) : AppUtils()
