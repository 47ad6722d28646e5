/*
 * Carries the copy-tasks screen's navigation arguments and converts them to and from a Bundle or a
 * SavedStateHandle. The sender builds an instance and calls toBundle or toSavedStateHandle. The
 * receiver rebuilds it with fromBundle or fromSavedStateHandle, which must read the same five
 * string keys the writers put. taskList, allTodoLists, currentListId and sortOrder are required,
 * and their absence makes the readers throw IllegalArgumentException; isDaysUntilDueEnabled falls
 * back to false.
 */
package com.lorlatra.tododo.ui.copytasks

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.data.model.TaskWithSubtasks

/**
 * The constructor order is taskList, allTodoLists, currentListId, sortOrder,
 * isDaysUntilDueEnabled, and both readers pass their values positionally in exactly that order.
 */
data class CopyTasksFragmentArgs(
  val taskList: Array<TaskWithSubtasks>,
  val allTodoLists: Array<ToDoList>,
  val currentListId: Int,
  val sortOrder: Int,
  val isDaysUntilDueEnabled: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The cast relies on JVM array covariance: a TaskWithSubtasks array is accepted as a
    // Parcelable array when its element type implements Parcelable, which the element casts in
    // fromBundle also expect.
    result.putParcelableArray("taskList", this.taskList as Array<Parcelable>)
    result.putParcelableArray("allTodoLists", this.allTodoLists as Array<Parcelable>)
    result.putInt("currentListId", this.currentListId)
    result.putBoolean("isDaysUntilDueEnabled", this.isDaysUntilDueEnabled)
    // The order of the puts does not matter; only the key strings must match the ones fromBundle
    // reads.
    result.putInt("sortOrder", this.sortOrder)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    // The typed arrays are stored as they are. fromSavedStateHandle reads them back as
    // Array<Parcelable> and re-types each element.
    result.set("taskList", this.taskList)
    result.set("allTodoLists", this.allTodoLists)
    result.set("currentListId", this.currentListId)
    result.set("isDaysUntilDueEnabled", this.isDaysUntilDueEnabled)
    result.set("sortOrder", this.sortOrder)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CopyTasksFragmentArgs {
      bundle.classLoader = CopyTasksFragmentArgs::class.java.classLoader
      val __taskList : Array<TaskWithSubtasks>?
      if (bundle.containsKey("taskList")) {
        @Suppress("UNCHECKED_CAST")
        val parcelableArray = bundle.getParcelableArray("taskList")
        if (parcelableArray != null) {
          // getParcelableArray yields a plain Parcelable array, so the elements are copied one by
          // one into a typed array. For example, a 3-element input gives a new 3-element
          // TaskWithSubtasks array, and an empty input gives an empty array rather than an error.
          __taskList = Array<TaskWithSubtasks>(parcelableArray.size) {
              parcelableArray[it] as TaskWithSubtasks}
        } else {
          __taskList= null
        }
        // A key that is present but holds null is rejected just like a missing key, only with a
        // different message.
        if (__taskList == null) {
          throw IllegalArgumentException("Argument \"taskList\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"taskList\" is missing and does not have an android:defaultValue")
      }
      val __allTodoLists : Array<ToDoList>?
      if (bundle.containsKey("allTodoLists")) {
        @Suppress("UNCHECKED_CAST")
        val parcelableArray = bundle.getParcelableArray("allTodoLists")
        if (parcelableArray != null) {
          __allTodoLists = Array<ToDoList>(parcelableArray.size) {
              parcelableArray[it] as ToDoList}
        } else {
          __allTodoLists= null
        }
        if (__allTodoLists == null) {
          throw IllegalArgumentException("Argument \"allTodoLists\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"allTodoLists\" is missing and does not have an android:defaultValue")
      }
      val __currentListId : Int
      if (bundle.containsKey("currentListId")) {
        // containsKey is checked first because getInt returns 0 for an absent key, which could not
        // be told apart from a real list id of 0.
        __currentListId = bundle.getInt("currentListId")
      } else {
        throw IllegalArgumentException("Required argument \"currentListId\" is missing and does not have an android:defaultValue")
      }
      val __isDaysUntilDueEnabled : Boolean
      if (bundle.containsKey("isDaysUntilDueEnabled")) {
        __isDaysUntilDueEnabled = bundle.getBoolean("isDaysUntilDueEnabled")
      } else {
        // This is the only optional argument: absent means false, matching the constructor
        // default.
        __isDaysUntilDueEnabled = false
      }
      val __sortOrder : Int
      if (bundle.containsKey("sortOrder")) {
        __sortOrder = bundle.getInt("sortOrder")
      } else {
        throw IllegalArgumentException("Required argument \"sortOrder\" is missing and does not have an android:defaultValue")
      }
      // sortOrder must come before isDaysUntilDueEnabled here to line up with the constructor's
      // positional parameters.
      return CopyTasksFragmentArgs(__taskList, __allTodoLists, __currentListId, __sortOrder,
          __isDaysUntilDueEnabled)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CopyTasksFragmentArgs {
      val __taskList : Array<TaskWithSubtasks>?
      if (savedStateHandle.contains("taskList")) {
        @Suppress("UNCHECKED_CAST")
        val parcelableArray = savedStateHandle.get<Array<Parcelable>>("taskList")
        if (parcelableArray != null) {
          __taskList = Array<TaskWithSubtasks>(parcelableArray.size) {
              parcelableArray[it] as TaskWithSubtasks}
        } else {
          __taskList = null
        }
        if (__taskList == null) {
          throw IllegalArgumentException("Argument \"taskList\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"taskList\" is missing and does not have an android:defaultValue")
      }
      val __allTodoLists : Array<ToDoList>?
      if (savedStateHandle.contains("allTodoLists")) {
        @Suppress("UNCHECKED_CAST")
        val parcelableArray = savedStateHandle.get<Array<Parcelable>>("allTodoLists")
        if (parcelableArray != null) {
          __allTodoLists = Array<ToDoList>(parcelableArray.size) {
              parcelableArray[it] as ToDoList}
        } else {
          __allTodoLists = null
        }
        if (__allTodoLists == null) {
          throw IllegalArgumentException("Argument \"allTodoLists\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"allTodoLists\" is missing and does not have an android:defaultValue")
      }
      val __currentListId : Int?
      if (savedStateHandle.contains("currentListId")) {
        __currentListId = savedStateHandle["currentListId"]
        // A SavedStateHandle can hold null under an existing key, unlike Bundle.getInt, so each
        // primitive argument here gets an explicit null check after the presence check.
        if (__currentListId == null) {
          throw IllegalArgumentException("Argument \"currentListId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"currentListId\" is missing and does not have an android:defaultValue")
      }
      val __isDaysUntilDueEnabled : Boolean?
      if (savedStateHandle.contains("isDaysUntilDueEnabled")) {
        __isDaysUntilDueEnabled = savedStateHandle["isDaysUntilDueEnabled"]
        if (__isDaysUntilDueEnabled == null) {
          throw IllegalArgumentException("Argument \"isDaysUntilDueEnabled\" of type boolean does not support null values")
        }
      } else {
        // This matches the false default used by fromBundle and the constructor.
        __isDaysUntilDueEnabled = false
      }
      val __sortOrder : Int?
      if (savedStateHandle.contains("sortOrder")) {
        __sortOrder = savedStateHandle["sortOrder"]
        if (__sortOrder == null) {
          throw IllegalArgumentException("Argument \"sortOrder\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"sortOrder\" is missing and does not have an android:defaultValue")
      }
      return CopyTasksFragmentArgs(__taskList, __allTodoLists, __currentListId, __sortOrder,
          __isDaysUntilDueEnabled)
    }
  }
}
