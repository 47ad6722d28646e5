/*
 * Shows an editor for a task's notes and hands the final text back to the screen that opened it.
 * Each edit is copied into EditNotesViewModel, so the text survives the view being recreated.
 * Leaving by system back or the toolbar's up arrow runs one callback that hides the keyboard,
 * posts the notes as a fragment result and navigates up.
 */
package com.lorlatra.tododo.ui.addedittask.notes

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.lorlatra.tododo.R
import com.lorlatra.tododo.databinding.FragmentEditNotesBinding
import com.lorlatra.tododo.util.hideKeyboard
import com.lorlatra.tododo.util.showKeyboardWithDelay

class EditNotesFragment : Fragment(R.layout.fragment_edit_notes) {

    private lateinit var binding: FragmentEditNotesBinding
    private val viewModel: EditNotesViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentEditNotesBinding.bind(view)

        setHasOptionsMenu(true)

        // The field is filled from the view model before the listener is attached, so a recreated
        // view shows the last text typed.
        binding.etNotes.setText(viewModel.notes)
        binding.etNotes.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                viewModel.notes = editable.toString()
            }
        })

        // Opens the keyboard after a short delay, then puts the cursor after the last character.
        binding.etNotes.showKeyboardWithDelay(delay = 220)
        binding.etNotes.setSelection(binding.etNotes.length())

        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            isEnabled = true

            hideKeyboard()
            binding.etNotes.clearFocus()
            // The result is posted before navigating up, so it is in place when the previous
            // screen resumes.
            setExitFragmentResult()

            if (activity == null || !isAdded) {
                return@addCallback
            }
            findNavController().navigateUp()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Sends the up arrow through the back dispatcher, so both ways out share the callback
            // above.
            activity?.onBackPressedDispatcher?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setExitFragmentResult() {
        // The same string is both the request key and the bundle key, so a listener must use it
        // for both.
        val fragmentResult = bundleOf("edit_notes_result" to viewModel.notes)
        setFragmentResult("edit_notes_result", fragmentResult)
    }
}
