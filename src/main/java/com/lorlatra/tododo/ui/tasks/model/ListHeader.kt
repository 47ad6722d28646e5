/*
 * Pairs a list name with a list id in one record compared by value.
 */
package com.lorlatra.tododo.ui.tasks.model

data class ListHeader(
    val listName: String,
    val listId: Int,
)
