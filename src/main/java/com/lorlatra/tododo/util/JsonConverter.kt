/*
 * Converts attachment lists, subtasks, tasks, repeat-day selections and the import/export list
 * model to and from JSON text through one shared Gson instance. Each converter is a single call
 * with no other state, so they can be used in any order, and each writer's output is read back by
 * its matching reader.
 */
package com.lorlatra.tododo.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlatra.tododo.data.attachedfiles.model.AttachedFile
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.entity.Task
import com.lorlatra.tododo.data.model.TodoListForImportExport
import com.lorlatra.tododo.ui.addedittask.model.RepeatDaysSelection

object JsonConverter {
    /**
     * One default-configured Gson serves every converter, so all of them map field names the same
     * way.
     */
    private val gson = Gson()

    fun convertAttachedFilesToJson(attachedFiles: ArrayList<AttachedFile>): String {
        return gson.toJson(attachedFiles)
    }

    fun convertJsonToAttachedFilesArray(jsonString: String): ArrayList<AttachedFile> {
        // The anonymous TypeToken subclass keeps the AttachedFile element type that erasure drops
        // from a plain ArrayList class, so Gson builds AttachedFile objects rather than generic
        // maps.
        val listType = object : TypeToken<ArrayList<AttachedFile>>() {}.type
        return gson.fromJson(jsonString, listType)
    }

    /**
     * A plain class literal suffices here because RepeatDaysSelection takes no type parameter.
     */
    fun convertJsonToRepeatDaysSelection(jsonString: String): RepeatDaysSelection =
        gson.fromJson(jsonString, RepeatDaysSelection::class.java)

    fun convertJsonToSubTasksArray(jsonString: String): ArrayList<Subtask> {
        val listType = object : TypeToken<ArrayList<Subtask>>() {}.type
        return gson.fromJson(jsonString, listType)
    }

    fun convertJsonToTasksArray(jsonString: String): ArrayList<Task> {
        val listType = object : TypeToken<ArrayList<Task>>() {}.type
        return gson.fromJson(jsonString, listType)
    }

    fun convertRepeatDaysSelectionToJson(daysSelection: RepeatDaysSelection): String {
        return gson.toJson(daysSelection)
    }

    fun convertTodoListForImportExportJsonToModel(jsonString: String): TodoListForImportExport {
        val listType = object : TypeToken<TodoListForImportExport>() {}.type
        return gson.fromJson(jsonString, listType)
    }

    fun convertTodoListForImportExportToJson(todoList: TodoListForImportExport): String {
        return gson.toJson(todoList)
    }
}
