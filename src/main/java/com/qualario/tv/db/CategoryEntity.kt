/*
 * Room row for one category; the composite key lets different lists and kinds reuse one
 * categoryId.
 */
package com.qualario.tv.db

import androidx.room.Entity

@Entity(tableName = "category", primaryKeys = ["listId", "kind", "categoryId"])
data class CategoryEntity(
    val listId: String,
    val kind: String,
    val categoryId: String,
    val name: String,
    val adult: Boolean,
    val sortIdx: Int,
)
