/*
 * Form state for a list, starting with the provider's default icon and an empty name.
 */
package com.lorlatra.tododo.ui.addeditlist

import com.lorlatra.tododo.util.ListIcon
import com.lorlatra.tododo.util.ListIconProvider

data class AddEditListUiState(
    val selectedIcon: ListIcon = ListIconProvider.ICON_DEFAULT,
    val listName: String = ""
)
