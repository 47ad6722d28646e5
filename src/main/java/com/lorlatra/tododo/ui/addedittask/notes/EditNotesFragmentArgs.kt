/*
 * Carries the one required navigation argument, the notes text, between Bundle or SavedStateHandle
 * form and a typed object. toBundle and toSavedStateHandle write it under the key "notes", which
 * EditNotesViewModel reads back. fromBundle and fromSavedStateHandle read that key and throw
 * IllegalArgumentException when it is absent or holds null, so a caller with no notes must pass a
 * non-null string.
 */
package com.lorlatra.tododo.ui.addedittask.notes

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class EditNotesFragmentArgs(
    val notes: String,
) : NavArgs {
    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putString("notes", this.notes)
        return __result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val __result = SavedStateHandle()
        __result.set("notes", this.notes)
        return __result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditNotesFragmentArgs {
            // The class loader is set before any value is read, so class-based values in the
            // bundle unpack with this app's loader.
            bundle.setClassLoader(EditNotesFragmentArgs::class.java.classLoader)
            val __notes : String?
            if (bundle.containsKey("notes")) {
                __notes = bundle.getString("notes")
                if (__notes == null) {
                    throw IllegalArgumentException("Argument \"notes\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"notes\" is missing and does not have an android:defaultValue")
            }
            return EditNotesFragmentArgs(__notes)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EditNotesFragmentArgs {
            val __notes : String?
            if (savedStateHandle.contains("notes")) {
                __notes = savedStateHandle["notes"]
                if (__notes == null) {
                    throw IllegalArgumentException("Argument \"notes\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"notes\" is missing and does not have an android:defaultValue")
            }
            return EditNotesFragmentArgs(__notes)
        }
    }
}
