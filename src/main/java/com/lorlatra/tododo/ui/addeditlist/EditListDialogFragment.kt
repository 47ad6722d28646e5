/*
 * Hosts a list-editing dialog drawn with Compose and backed by the parent fragment's
 * TasksViewModel. onCreate picks the dialog style from the stored color theme, and onCreateView
 * collects the edit-list UI state and forwards user events to the view model. onDismiss clears the
 * input unless the Compose dismiss callback asked to keep it. That callback stores its choice in
 * resetInputOnDismiss before calling dismiss(), so onDismiss reads the choice made for that
 * dismissal.
 */
package com.lorlatra.tododo.ui.addeditlist

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.lorlatra.tododo.R
import com.lorlatra.tododo.ui.addeditlist.compose.AddEditListDialog
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.ui.tasks.TasksViewModel

class EditListDialogFragment() : DialogFragment() {

    /**
     * The owner is the parent fragment, so this dialog and its parent share one TasksViewModel
     * instance. The fragment must be shown as a child fragment, or requireParentFragment throws.
     */
    private val viewModel by viewModels<TasksViewModel>( { requireParentFragment() })

    // Whether the list input is reset when the dialog is dismissed
    private var resetInputOnDismiss: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle only takes effect before the dialog is created, which is why this runs in
        // onCreate. Indices 0 to 17 each map to their own style. Any other value matches no
        // branch, so the default dialog style stays.
        when (viewModel.readColorTheme()) {
            0 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentTheme
            )
            1 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor1
            )
            2 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor2
            )
            3 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor3
            )
            4 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor4
            )
            5 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor5
            )
            6 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor6
            )
            7 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor7
            )
            8 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor8
            )
            9 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor9
            )
            10 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor10
            )
            11 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor11
            )
            12 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor12
            )
            13 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor13
            )
            14 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor14
            )
            15 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor15
            )
            16 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor16
            )
            17 -> setStyle(
                STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor17
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // The dialog recomposes each time editListUiState emits a new value.
                    val addEditListUiState by viewModel.editListUiState.collectAsState()

                    AddEditListDialog(
                        uiState = addEditListUiState,
                        title = stringResource(R.string.action_edit_list_name_string),
                        onDismissDialog = { shouldResetInputOnDismiss ->
                            resetInputOnDismiss = shouldResetInputOnDismiss
                            dismiss()
                        },
                        onUiEvent = viewModel::onEditListUiEvent
                    )
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // When the flag is true, ResetInput goes through the same handler the dialog uses for its
        // events.
        if(resetInputOnDismiss)
            viewModel.onEditListUiEvent(AddEditListUiEvent.ResetInput)
    }
}
