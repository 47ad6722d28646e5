/*
 * Holds the arguments of the add/edit task screen and converts them to and from a Bundle or a
 * SavedStateHandle, using the same string keys in every direction. toBundle and toSavedStateHandle
 * write the fields. fromBundle and fromSavedStateHandle read them back, and they require the title
 * and dueDateWithTimeString keys to be present. When the other keys are missing, task falls back
 * to null and both flags fall back to false. A key renamed in only one of the four methods breaks
 * the round trip, either by losing the value or by throwing.
 */
package com.lorlatra.tododo.ui.addedittask

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.NonNull
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.lorlatra.tododo.data.entity.Task
import java.io.Serializable

data class AddEditTaskFragmentArgs(
    val title: String,
    val dueDateWithTimeString: String?,
    val task: Task?=null,
    val listNotSelected: Boolean=false,
    val returnToSelectedList: Boolean=false
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Task is stored as a Parcelable if its class implements Parcelable, otherwise as a
        // Serializable. If it implements neither, no "task" key is written, and fromBundle then
        // leaves task as null.
        if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
            result.putParcelable("task", this.task as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
            result.putSerializable("task", this.task as Serializable?)
        }
        // putString writes the key even when dueDateWithTimeString is null, so the containsKey
        // check in fromBundle still passes for a task without a due date.
        result.putString("title", this.title)
        result.putString("dueDateWithTimeString", this.dueDateWithTimeString)
        result.putBoolean("listNotSelected", this.listNotSelected)
        result.putBoolean("returnToSelectedList", this.returnToSelectedList)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // The keys and the Parcelable-before-Serializable order match toBundle, so
        // fromSavedStateHandle reads this result the same way fromBundle reads a Bundle.
        if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
            result["task"] = this.task as Parcelable?
        } else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
            result["task"] = this.task as Serializable?
        }
        result["title"] = this.title
        result["dueDateWithTimeString"] = this.dueDateWithTimeString
        result["listNotSelected"] = this.listNotSelected
        result["returnToSelectedList"] = this.returnToSelectedList
        return result
    }

    companion object {
        @JvmStatic
        @NonNull
        fun fromBundle(@NonNull bundle: Bundle): AddEditTaskFragmentArgs {
            // The class loader is set before any read so that the bundle can unparcel the app's
            // Task class.
            bundle.setClassLoader(AddEditTaskFragmentArgs::class.java.getClassLoader())
            var task : Task? = null
            if (bundle.containsKey("task")) {
                if (Parcelable::class.java.isAssignableFrom(Task::class.java)
                    || Serializable::class.java.isAssignableFrom(Task::class.java)
                ) {
                    // A stored null passes through the Task? cast as null, while a stored value of
                    // any other type makes the cast throw ClassCastException.
                    task = bundle.get("task") as Task?
                } else {
                    throw UnsupportedOperationException(
                        Task::class.java.name
                                + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            }

            // A missing title key and a title stored as null each throw IllegalArgumentException,
            // with different messages.
            if (!bundle.containsKey("title")) {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }

            val title = bundle.getString("title")
                ?: throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")

            // The key must be present, but its value may be null. For example, a Bundle written by
            // toBundle with a null date yields dueDateWithTimeString = null instead of throwing.
            if (!bundle.containsKey("dueDateWithTimeString")) {
                throw IllegalArgumentException("Required argument \"dueDateWithTimeString\" is missing and does not have an android:defaultValue")
            }
            var dueDateWithTimeString: String?=null
            dueDateWithTimeString = bundle.getString("dueDateWithTimeString")

            // A Bundle holding only title and dueDateWithTimeString yields task = null,
            // listNotSelected = false and returnToSelectedList = false.
            var listNotSelected=false
            if (bundle.containsKey("listNotSelected")) {
                listNotSelected = bundle.getBoolean("listNotSelected")
            }
            var returnToSelectedList=false
            if (bundle.containsKey("returnToSelectedList")) {
                returnToSelectedList = bundle.getBoolean("returnToSelectedList")
            }

            return AddEditTaskFragmentArgs(title, dueDateWithTimeString, task, listNotSelected, returnToSelectedList)
        }

        @JvmStatic
        @NonNull
        fun fromSavedStateHandle(@NonNull savedStateHandle: SavedStateHandle): AddEditTaskFragmentArgs {
            var task : Task?=null
            if (savedStateHandle.contains("task")) {
                if (Parcelable::class.java.isAssignableFrom(Task::class.java)
                    || Serializable::class.java.isAssignableFrom(Task::class.java)
                ) {
                    task = savedStateHandle["task"]
                } else {
                    throw UnsupportedOperationException(
                        Task::class.java.name
                                + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            }

            if (!savedStateHandle.contains("title")) {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }

            val title = savedStateHandle.get<String>("title")
                ?: throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value")

            if (!savedStateHandle.contains("dueDateWithTimeString")) {
                throw IllegalArgumentException("Required argument \"dueDateWithTimeString\" is missing and does not have an android:defaultValue")
            }
            var dueDateWithTimeString: String?=null
            dueDateWithTimeString = savedStateHandle["dueDateWithTimeString"]

            var listNotSelected=false
            // Unlike fromBundle, a key that is present but holds null throws here instead of
            // leaving the default false.
            if (savedStateHandle.contains("listNotSelected")) {
                listNotSelected = savedStateHandle.get<Boolean>("listNotSelected")
                    ?: throw IllegalArgumentException("Argument \"listNotSelected\" of type boolean does not support null values")
            }

            var returnToSelectedList=false
            if (savedStateHandle.contains("returnToSelectedList")) {
                returnToSelectedList = savedStateHandle.get<Boolean>("returnToSelectedList")
                    ?: throw IllegalArgumentException("Argument \"returnToSelectedList\" of type boolean does not support null values")
            }

            return AddEditTaskFragmentArgs(title, dueDateWithTimeString, task, listNotSelected, returnToSelectedList)
        }
    }


}
