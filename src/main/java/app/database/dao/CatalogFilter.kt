package app.database.dao

/** Filter criteria for a catalog listing. */
data class CatalogFilter(
    val listId: String,
    val categoryId: String?,
    val query: String,
    val showAdult: Boolean,
    val favIds: ArrayList<Any>?,
)
