/*
 * Listens to the view model's add/edit task events and turns each one into a change on the
 * fragment: a toast or dialog, a change to view visibility or button text, a fragment result, or a
 * delayed back-stack pop. Data moves one way, from the view model to the screen. Some branches
 * read values back from the view model, such as dueDateWithTime, and the auto-snooze branch sets
 * wasDataEdited. The function suspends inside collect, so it has to run in a coroutine that lives
 * no longer than the fragment. Most branches use binding or requireActivity, so they need an
 * attached fragment with a view.
 */
package com.lorlatra.tododo.ui.addedittask

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.lorlatra.tododo.R
import com.lorlatra.tododo.util.DateUtil
import com.lorlatra.tododo.util.getFormattedDateWithoutTime
import com.lorlatra.tododo.util.hideKeyboard

/**
 * Events are handled one at a time, in the order collect delivers them, so a slow branch delays
 * the next event.
 */
internal suspend fun AddEditTaskFragment.collectAddEditTaskEvents(){
    viewModel.addEditTaskEvent.collect { event ->
        when (event) {
            is AddEditTaskViewModel.AddEditTaskEvent.ShowInvalidInputMessage ->{
                // Maps the numeric code to a message: 0 gives the missing-name text and 1 the
                // reminder-must-be-in-the-future text. Any other code gives an empty string, and
                // an empty toast is still shown.
                val msg = when(event.msg){
                    0 -> getString( R.string.msg_no_name_string)
                    1 -> getString( R.string.msg_reminder_must_future_string)
                    else -> ""
                }
                Toast.makeText(
                    requireActivity(),
                    msg,
                    Toast.LENGTH_LONG
                ).show()
            }
            is AddEditTaskViewModel.AddEditTaskEvent.NavigateBackWithResult -> {
                // Before leaving, the keyboard is hidden, the name field loses focus and the save
                // button is hidden.
                hideKeyboard()
                binding.etTaskName.clearFocus()
                binding.fabSaveTask.hide()

                // The request key and result key must match the strings the receiving listener
                // registered, or the result never arrives.
                setFragmentResult(
                    "add_edit_request",
                    bundleOf("add_edit_result" to event.result)
                )

                setExitFragmentResult()

                // The pop is posted 150 ms later on the main thread instead of running at once. By
                // then the fragment may be detached or navigation may have moved on. The callback
                // therefore checks again that an activity exists, that the fragment is added and
                // that the current destination is still this screen, so it never pops a different
                // destination.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    if (activity != null && isAdded) {
                        if (findNavController().currentDestination?.id == R.id.addEditTaskFragment) {
                            // Only attempt to pop the back stack if we're on the AddEditTaskFragment
                            findNavController().popBackStack()
                        }
                    }
                }, 150)


            }
            is AddEditTaskViewModel.AddEditTaskEvent.SetCustomRepeat -> {
                // Refreshes the repeat button text, then the visibility of both skip-repetition
                // controls.
                setRepeatButtonText(8)
                handleSkipDueDateRepetitionVisibility()
                handleSkipReminderRepetitionVisibility()
            }
            is AddEditTaskViewModel.AddEditTaskEvent.ListDataLoaded -> {
                setSelectedListName()
            }
            is AddEditTaskViewModel.AddEditTaskEvent.ShowListNotSelectedMessage -> {
                showListSelection(true)
            }
            is AddEditTaskViewModel.AddEditTaskEvent.OnNextDueDateRepetitionCalculated -> {
                //due date changed after repetition
                val dateWithoutTime = viewModel.dueDateWithTime?.getFormattedDateWithoutTime(requireContext())
                // Reads dueDateWithTime after the event, so the view model must already hold the
                // new date. When it is null, the text is set to null and the view shows nothing.
                binding.tvSetDueDate.text = dateWithoutTime
            }
            is AddEditTaskViewModel.AddEditTaskEvent.OnNextReminderRepetitionCalculated ->{
                //after changing reminder due to repetition
                setReminderButtonText()
            }
            //FILE ATTACHMENT
            is AddEditTaskViewModel.AddEditTaskEvent.ShowAttachedFilesSelection -> {

                // The attached-files compose view stays visible until a HideAttachedFilesSelection
                // event arrives.
                binding.composeViewAttachedFiles.isVisible = true
            }
            is AddEditTaskViewModel.AddEditTaskEvent.HideAttachedFilesSelection -> {
                binding.composeViewAttachedFiles.isVisible = false
            }
            is AddEditTaskViewModel.AddEditTaskEvent.ShowCannotOpenAttachedFileMsg -> {
                Toast.makeText(requireActivity(), getString(R.string.msg_cannot_open_attached_file), Toast.LENGTH_LONG).show()
            }
            is AddEditTaskViewModel.AddEditTaskEvent.ShowNotEnoughSpaceForAttachmentMsg ->{
                // Unlike the toasts, this dialog stays on screen until dismissed. The null click
                // listener means OK only closes it.
                val builder = AlertDialog.Builder(requireActivity())
                builder.setTitle(getString(R.string.msg_info_title))
                builder.setMessage(getString(R.string.msg_not_enough_space_for_attached_file))
                builder.setPositiveButton("OK", null)
                builder.show()
            }
            is AddEditTaskViewModel.AddEditTaskEvent.ShowCannotSaveAttachedFileMsg ->{
                Toast.makeText(requireActivity(), getString(R.string.msg_cannot_save_file), Toast.LENGTH_LONG).show()
            }
            is AddEditTaskViewModel.AddEditTaskEvent.ShowAttachedFileSavedMsg ->{
                Toast.makeText(requireActivity(), getString(R.string.msg_save_file_success), Toast.LENGTH_LONG).show()
            }
            //LOADING DIALOG
            is AddEditTaskViewModel.AddEditTaskEvent.HideLoadingDialog ->{
                // Dismiss runs only while an activity exists and the fragment is added.
                if (activity != null && isAdded) {
                    loadingDialog.dismiss()
                }
            }
            is AddEditTaskViewModel.AddEditTaskEvent.ShowLoadingDialog ->{
                // Shows the dialog in the child fragment manager under the tag loadingDialog.
                loadingDialog.show(childFragmentManager, "loadingDialog")
            }
            is AddEditTaskViewModel.AddEditTaskEvent.SetAutoSnoozeText ->{
                // Zero hours and zero minutes means no auto-snooze, so the button shows the
                // default prompt and the delete icon is hidden. Any other pair, for example 1 and
                // 30, is formatted by DateUtil.getFormattedTime and the delete icon is shown.
                if(event.hour == 0 && event.minutes == 0){
                    binding.buReminderAutoSnooze.text = getString(R.string.button_set_auto_snooze_text)
                    binding.ivDeleteReminderAutoSnooze.visibility = View.GONE
                }else {
                    binding.buReminderAutoSnooze.text =
                        DateUtil.getFormattedTime(true, event.hour, event.minutes)
                    binding.ivDeleteReminderAutoSnooze.visibility = View.VISIBLE
                }

                // Marks the task as edited in both cases, including when auto-snooze is cleared to
                // 0 hours and 0 minutes.
                viewModel.wasDataEdited = true
            }

        }
    }
}
