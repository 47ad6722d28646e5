/*
 * User actions from the add/edit list screen: reset, save, and name or icon edits that carry the
 * new value.
 */
package com.lorlatra.tododo.ui.addeditlist

import com.lorlatra.tododo.util.ListIcon

sealed interface AddEditListUiEvent {
    data object ResetInput : AddEditListUiEvent
    data object SaveList : AddEditListUiEvent
    data class ListNameUpdated(val name: String) : AddEditListUiEvent
    data class IconChanged(val icon: ListIcon) : AddEditListUiEvent
}
