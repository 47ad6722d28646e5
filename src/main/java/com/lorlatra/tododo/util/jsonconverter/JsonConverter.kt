package com.lorlatra.tododo.util.jsonconverter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lorlatra.tododo.data.attachedfiles.model.AttachedFile
import com.lorlatra.tododo.data.entity.Subtask
import com.lorlatra.tododo.data.model.TaskForImportLegacyV1
import com.lorlatra.tododo.data.model.TodoListForImportExport
import com.lorlatra.tododo.data.model.TodoListForImportLegacy
import com.lorlatra.tododo.ui.addedittask.model.RepeatDaysSelection

import java.time.Instant
import java.time.LocalDateTime
import java.util.ArrayList

/**
 * Object to handle all types of json conversion
 */
object JsonConverter {

    /**
     * Gson has no built-in handling for LocalDateTime or Instant, so these adapters are registered
     * once. Every conversion below then reads and writes dates in the same format.
     */
    private val gson: Gson = GsonBuilder().registerTypeAdapter(
        LocalDateTime::class.java,
        GsonLocalDateTimeAdapter()
    ).registerTypeAdapter(
        Instant::class.java,
        GsonInstantAdapter()
    ).create()

    /**
     * Converts a RepeatDaysSelection object into a json
     *
     * @param daysSelection RepeatDaysSelection model object
     *
     * @return Json string of object
     */
    fun convertRepeatDaysSelectionToJson(daysSelection: RepeatDaysSelection): String =
        gson.toJson(daysSelection)

    /**
     * Converts the json string of a RepeatDaysSelection object into its model object
     *
     * @param jsonString Json string of RepeatDaysSelection object
     *
     * @return RepeatDaysSelection object defined by json string
     */
    fun convertJsonToRepeatDaysSelection(jsonString: String): RepeatDaysSelection =
        gson.fromJson(jsonString, RepeatDaysSelection::class.java)

    /**
     * Converts a TodoListForImportExport object into a json
     *
     * @param todoList TodoListForImportExport model object
     *
     * @return Json string of object
     */
    fun convertTodoListForImportExportToJson(todoList: TodoListForImportExport): String {
        return gson.toJson(todoList)
    }

    /**
     * Converts the json string of a TodoListForImportLegacy object into its model object
     *
     * @param jsonString Json string of TodoListForImportLegacy object
     *
     * @return TodoListForImportLegacy object defined by json string
     */
    fun convertTodoListForImportJsonToLegacyModel(jsonString : String): TodoListForImportLegacy {
        val listType = object : TypeToken<TodoListForImportLegacy>() {}.type

        // Gson does not enforce Kotlin nullability, so fields absent from older json can come back
        // null even when they are declared non-null. Malformed json throws JsonSyntaxException.
        return gson.fromJson(jsonString, listType)
    }

    /**
     * Converts the json string of a TodoListForImportExport object into its model object
     *
     * @param jsonString Json string of TodoListForImportExport object
     *
     * @return TodoListForImportExport object defined by json string
     */
    fun convertTodoListForImportExportJsonToModel(jsonString : String) : TodoListForImportExport {
        val listType = object : TypeToken<TodoListForImportExport>() {}.type

        return gson.fromJson(jsonString, listType)
    }

    /**
     * Converts the json string of a list of TaskForImportLegacyV1 objects into its model objects
     *
     * @param jsonString Json string of list of TaskForImportLegacyV1 objects
     *
     * @return List of TaskForImportLegacyV1 objects defined by json string
     */
    fun convertJsonToTaskForImportLegacyV1Array(jsonString : String) : ArrayList<TaskForImportLegacyV1> {
        // The TypeToken keeps the element type that erasure would drop. With a plain ArrayList
        // class, Gson would fill the list with LinkedTreeMap objects instead of
        // TaskForImportLegacyV1.
        val listType = object : TypeToken<ArrayList<TaskForImportLegacyV1>>() {}.type

        return gson.fromJson(jsonString, listType)
    }

    /**
     * Converts the json string into an array of subtask model objects
     *
     * @param jsonString Json string of list of subtask model objects
     *
     * @return List of subtask model object defined by json string
     */
    fun convertJsonToSubTasksArray(jsonString: String): ArrayList<Subtask> {
        // The element type is kept the same way here. For empty input, Gson returns null rather
        // than an empty list.
        val listType = object : TypeToken<ArrayList<Subtask>?>() {}.type

        return gson.fromJson(jsonString, listType)
    }

    /**
     * Produces the json array that convertJsonToAttachedFilesArray reads back, so the two must
     * stay symmetric.
     */
    fun convertAttachedFilesToJson(attachedFiles: ArrayList<AttachedFile>): String {
        return gson.toJson(attachedFiles)
    }

    fun convertJsonToAttachedFilesArray(jsonString: String): ArrayList<AttachedFile> {
        val listType = object : TypeToken<ArrayList<AttachedFile>?>() {}.type

        return gson.fromJson(jsonString, listType)
    }
}
