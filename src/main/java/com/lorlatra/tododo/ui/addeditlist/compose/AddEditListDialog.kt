/*
 * Renders the content of a dialog for naming a list and picking its icon, and reports every change
 * to the caller as an AddEditListUiEvent. AddEditListDialog keeps the typed text in local state
 * and also forwards each edit as ListNameUpdated. Icon picks come from IconSelection as
 * IconChanged events. Save checks the name held in uiState and then sends SaveList before
 * dismissing with false. Cancel clears the field and dismisses with true. On first composition the
 * field requests focus, and gaining focus shows the soft keyboard.
 */
package com.lorlatra.tododo.ui.addeditlist.compose

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import com.lorlatra.tododo.R
import com.lorlatra.tododo.ui.addeditlist.AddEditListUiEvent
import com.lorlatra.tododo.ui.addeditlist.AddEditListUiState
import com.lorlatra.tododo.ui.compose.LocalSpacing
import com.lorlatra.tododo.util.ListIconProvider

@Composable
fun AddEditListDialog(
    modifier: Modifier = Modifier,
    uiState: AddEditListUiState,
    title: String = stringResource(id = R.string.dialog_new_list_title_string),
    onDismissDialog: (Boolean) -> Unit,
    onUiEvent: (AddEditListUiEvent) -> Unit
) {
    val dimensions = LocalSpacing.current
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val context = LocalContext.current
    // Seeded once from uiState.listName with the caret placed after the last character. For
    // example, "Groceries" gives TextRange(9). Because remember has no key, later changes to
    // uiState.listName from outside do not reset what the field shows.
    var textFieldValue by remember {
        mutableStateOf(
            TextFieldValue(
                text = uiState.listName,
                selection = TextRange(uiState.listName.length)
            )
        )
    }

    Column(modifier = modifier.fillMaxWidth().padding(dimensions.double)) {
        Text(text = title, style = MaterialTheme.typography.h6)

        Spacer(modifier = Modifier.height(dimensions.double))

        // Keyed on keyboardController, so the lambda is rebuilt only when the controller changes.
        // Losing focus does nothing, and a null controller means the keyboard is never shown.
        val onFocus = remember(keyboardController) {
            { it: FocusState ->
                if (it.isFocused) {
                    keyboardController?.show()
                }
            }
        }

        // The event is what updates uiState.listName, which the Save button checks. The local
        // value keeps the cursor and selection, which the event does not carry.
        val onValueChange = remember(onUiEvent) {
            { value: TextFieldValue ->
                onUiEvent(AddEditListUiEvent.ListNameUpdated(value.text))
                textFieldValue = value
            }
        }

        OutlinedTextField(
            value = textFieldValue,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .onFocusChanged(onFocus),
            label = {
                Text(stringResource(id = R.string.hint_list_name_string))
            },
            leadingIcon = {
                IconSelection(
                    uiState = uiState,
                    onUiEvent = onUiEvent
                )
            },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
            ),
            maxLines = 1,
        )

        Spacer(modifier = Modifier.height(dimensions.double))

        Row(modifier = Modifier.fillMaxWidth()) {
            Spacer(modifier = Modifier.weight(1.0f))
            // Cancel passes true and Save passes false, which lets the caller tell the two exits
            // apart. Clearing the local text keeps a stale name from reappearing if this
            // composition is kept.
            TextButton(onClick = remember(onDismissDialog) {
                {
                    textFieldValue = TextFieldValue()
                    onDismissDialog(true)
                }
            }) {
                Text(stringResource(id = R.string.dialog_button_cancel_string))
            }
            Spacer(modifier = Modifier.width(dimensions.one))
            // The check reads uiState.listName, not textFieldValue. A name such as "   " counts as
            // blank, so it shows a toast and the dialog stays open.
            TextButton(onClick = {
                if (uiState.listName.isNotBlank()) {
                    onUiEvent(AddEditListUiEvent.SaveList)
                    onDismissDialog(false)
                } else {
                    Toast.makeText(
                        context,
                        context.getString(R.string.msg_empty_name_string),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }) {
                Text(stringResource(id = R.string.dialog_button_save_string))
            }
            Spacer(modifier = Modifier.width(dimensions.one))
        }
    }

    // Keyed on Unit, so it runs only when the dialog enters composition. Effects run after
    // composition, so the focusRequester is already attached to the field. Gaining focus then
    // triggers onFocus, which shows the keyboard.
    LaunchedEffect(key1 = Unit, block = {
        focusRequester.requestFocus()
    })
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun IconSelection(uiState: AddEditListUiState, onUiEvent: (value: AddEditListUiEvent) -> Unit) {
    // Local to this composable and toggled by the icon button, so the caller never sees whether
    // the menu is open.
    var isIconDropDownExpanded by remember { mutableStateOf(false) }
    val dimension = LocalSpacing.current
    IconButton(onClick = {
        isIconDropDownExpanded = !isIconDropDownExpanded
    }) {
        // Shows uiState.selectedIcon, so a pick only appears here once the caller has updated
        // uiState in response to IconChanged.
        Icon(
            painter = painterResource(id = uiState.selectedIcon.resId),
            contentDescription = uiState.selectedIcon.description,
            tint = MaterialTheme.colors.onBackground,
        )
    }
    DropdownMenu(
        expanded = isIconDropDownExpanded,
        onDismissRequest = {
            isIconDropDownExpanded = false
        }
    ) {
        // Wraps the icons into rows of at most six. For example, 14 icons lay out as rows of 6, 6
        // and 2.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(dimension.one),
            maxItemsInEachRow = 6
        ) {
            // Choosing an icon both sends the event and closes the menu, so each pick takes one
            // tap.
            ListIconProvider.allListIcons.forEach { icon ->
                IconButton(onClick = {
                    onUiEvent(AddEditListUiEvent.IconChanged(icon))
                    isIconDropDownExpanded = false
                }) {
                    Icon(
                        painter = painterResource(id = icon.resId),
                        contentDescription = icon.description,
                        tint = MaterialTheme.colors.onBackground
                    )
                }
            }
        }
    }
}

@Preview()
@Composable
fun AddEditDialogPreview() {
    // Uses a default AddEditListUiState and no-op callbacks, so tapping Save or Cancel in the
    // preview changes nothing outside the dialog.
    AddEditListDialog(uiState = AddEditListUiState(), onDismissDialog = {}, onUiEvent = {})
}
