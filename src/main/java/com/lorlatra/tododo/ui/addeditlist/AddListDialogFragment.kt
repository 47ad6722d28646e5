/*
 * Hosts the add-list dialog as a Compose view inside a DialogFragment, backed by the
 * activity-scoped MainActivityViewModel. onCreate picks a dialog style from the stored color
 * theme. onCreateView collects addListUiState and forwards user events to onAddListUiEvent. The
 * dismiss callback records whether input should be cleared, and onDismiss then sends ResetInput
 * when that flag is set.
 */
package com.lorlatra.tododo.ui.addeditlist

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.lorlatra.tododo.R
import com.lorlatra.tododo.ui.MainActivityViewModel
import com.lorlatra.tododo.ui.addeditlist.compose.AddEditListDialog
import com.lorlatra.tododo.ui.compose.AppTheme

class AddListDialogFragment : DialogFragment() {
    /**
     * Scoping to the activity means this fragment shares the view model instance with the
     * activity, so addListUiState outlives the dialog.
     */
    private val viewModel: MainActivityViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Starts true, so closing the dialog by back press or an outside touch clears the input unless
     * onDismissDialog has already set the flag to false.
     */
    private var resetInputOnDismiss = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, so it must be called here. A
        // theme of 3 selects DialogRepeatFragmentThemeColor3. Values outside 0 to 17 match no
        // branch, and the default DialogFragment style is kept.
        when(viewModel.readColorTheme()) {
            0 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentTheme)
            1 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor1)
            2 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor2)
            3 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor3)
            4 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor4)
            5 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor5)
            6 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor6)
            7 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor7)
            8 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor8)
            9 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor9)
            10 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor10)
            11 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor11)
            12 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor12)
            13 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor13)
            14 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor14)
            15 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor15)
            16 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor16)
            17 ->setStyle(STYLE_NO_TITLE, R.style.DialogRepeatFragmentThemeColor17)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // collectAsState recomposes the dialog each time the view model emits a new
                    // state.
                    val state = viewModel.addListUiState.collectAsState().value
                    AddEditListDialog(
                        uiState = state,
                        onDismissDialog = { returnToList ->
                            resetInputOnDismiss = returnToList
                            dismiss()
                        },
                        onUiEvent = viewModel::onAddListUiEvent
                    )
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // reset input
        if (resetInputOnDismiss)
            // Sends ResetInput only when the flag is true, so a dismissal with returnToList false
            // leaves the entered input in place.
            viewModel.onAddListUiEvent(AddEditListUiEvent.ResetInput)
    }
}
