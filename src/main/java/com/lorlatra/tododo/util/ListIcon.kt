/*
 * Describes an icon choice for a list, defaulting to the generic list drawable with id 0.
 */
package com.lorlatra.tododo.util

import com.lorlatra.tododo.R

data class ListIcon(
    val description: String = "List Icon",
    val id: Int = 0,
    val resId: Int = R.drawable.ic_list,
)
