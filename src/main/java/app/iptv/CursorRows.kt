/*
 * Reads a two-column query result lazily as text and optional-number pairs.
 */
package app.iptv

import android.database.Cursor

// Yields one pair per remaining row: the text of column 0 and the number in column 1, or null when it is empty.
fun cursorRows(cursor: Cursor): Sequence<Pair<String, Long?>> = sequence {
    // Rows are read only while the sequence is iterated, starting wherever the cursor stands, so
    // the cursor must stay open until then.
    while (cursor.moveToNext()) {
        val text = cursor.getString(0)
        val number: Long? = if (cursor.isNull(1)) {
            null
        } else {
            cursor.getLong(1)
        }
        yield(Pair(text, number))
    }
}
