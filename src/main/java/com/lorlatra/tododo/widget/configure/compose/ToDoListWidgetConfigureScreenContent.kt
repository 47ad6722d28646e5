/*
 * Shows one page of the list widget's configuration screen, picked by the page held in the given
 * state, and passes each page only the callbacks it uses. Choosing a list goes to the list page,
 * while color, transparency and list-name display changes go to the settings page. A preview
 * renders it with sample lists.
 */
package com.lorlatra.tododo.widget.configure.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.widget.configure.model.ToDoListWidgetConfigureState
import com.lorlatra.tododo.widget.configure.model.WidgetConfigurePage

/**
 * It holds no state of its own, so the caller must update the state, such as selectedPage, for a
 * different page to appear.
 */
@Composable
fun ToDoListWidgetConfigureScreenContent(
    modifier: Modifier = Modifier,
    state: ToDoListWidgetConfigureState,
    onListSelected: (listId: Int, listName: String) -> Unit,
    onColorSelected: (color: Int) -> Unit,
    onTransparencyChange: (transparency: Float) -> Unit,
    onShowListNameInOverviewChange: (show: Boolean) -> Unit
) {
    when (val selectedPage = state.selectedPage) {
        is WidgetConfigurePage.ListSelection -> {
            // Both branches pass the same modifier, so it applies to whichever page is shown.
            ListSelection(
                modifier = modifier,
                state = state,
                onListSelected = onListSelected
            )
        }
        is WidgetConfigurePage.WidgetSettings -> {
            WidgetSettings(
                modifier = modifier,
                state = state,
                onColorSelected = onColorSelected,
                onTransparencyChange = onTransparencyChange,
                onShowListNameInOverviewChange = onShowListNameInOverviewChange
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun ToDoListWidgetConfigureScreenContentPreview() {
    AppTheme {
        // remember keeps the sample state across recompositions of the preview instead of
        // rebuilding it.
        val state = remember {
            ToDoListWidgetConfigureState(
                allLists =
                listOf(
                    ToDoList("Test 1"),
                    ToDoList("Test 2", 2),
                    ToDoList("Test 3")
                ),
                selectedListId = -1
            )
        }
        // The callbacks do nothing, so interacting with the preview never changes the state or the
        // page.
        ToDoListWidgetConfigureScreenContent(
            state = state,
            onListSelected = { _, _ -> },
            onColorSelected = {},
            onTransparencyChange = {},
            onShowListNameInOverviewChange = {}
        )
    }
}
