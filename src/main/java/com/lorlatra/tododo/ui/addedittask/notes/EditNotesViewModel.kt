/*
 * Keeps the notes being edited in the saved state under "notes", starting from an empty string
 * when nothing is stored there.
 */
package com.lorlatra.tododo.ui.addedittask.notes

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class EditNotesViewModel(
    private val state: SavedStateHandle
) : ViewModel() {

    var notes = state.get<String>("notes") ?: ""
        set(value) {
            field = value
            state.set("notes", value)
        }

}
