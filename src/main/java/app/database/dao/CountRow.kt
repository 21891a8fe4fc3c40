package app.database.dao

/** Number of rows in one category. */
data class CountRow(val categoryId: String, val n: Int)
