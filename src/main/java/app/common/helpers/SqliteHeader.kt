/*
 * Holds the 16-byte magic prefix of an SQLite database file, trailing NUL included.
 */
package app.common.helpers

object SqliteHeader {
    val BYTES = "SQLite format 3\u0000".toByteArray(Charsets.US_ASCII)
}
