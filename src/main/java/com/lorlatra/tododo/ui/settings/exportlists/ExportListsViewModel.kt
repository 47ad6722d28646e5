/*
 * Backs the list-export screen: on creation it loads all saved to-do lists from the repository,
 * ordered by order id, into allSavedToDoLists. It keeps the selected entries in the
 * SavedStateHandle so they survive recreation, and keeps a one-time info flag in private shared
 * preferences.
 */
package com.lorlatra.tododo.ui.settings.exportlists

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import com.lorlatra.tododo.data.ToDoListRepository
import com.lorlatra.tododo.data.entity.ToDoList
import kotlinx.coroutines.runBlocking

class ExportListsViewModel(application: Application, private val state: SavedStateHandle) : AndroidViewModel(application) {
    private val todolistRepository = ToDoListRepository(application)
    private val sharedPref = application.getSharedPreferences("data.pr", Context.MODE_PRIVATE)

    var allSavedToDoLists: List<ToDoList> = emptyList()

    var selectedToDoListsPositions: MutableList<Long> = state.get<MutableList<Long>>("selectedToDoListsPositions") ?: mutableListOf()
        set(value) {
            field = value
            state.set("selectedToDoListsPositions", value)
        }

    init{
        allSavedToDoLists = getAllToDoLists()
    }

    /**
     * runBlocking makes init wait for the repository query before allSavedToDoLists is assigned.
     */
    private fun getAllToDoLists(): List<ToDoList> = runBlocking { todolistRepository.getAllToDoListsAsListByOrderId().toMutableList()}


    fun wasNoExportOfAttachedFilesInfoShown(): Boolean {
        return sharedPref.getBoolean("wasNoExportOfAttachedFilesInfoShown", false)
    }

    fun setNoExportOfAttachedFilesInfoShown() {
        val editor = sharedPref.edit()
        editor.putBoolean("wasNoExportOfAttachedFilesInfoShown", true)
        editor.apply()
    }
}
