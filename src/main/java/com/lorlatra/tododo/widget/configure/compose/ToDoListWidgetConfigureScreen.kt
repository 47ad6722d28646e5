/*
 * Builds the Compose screen for configuring a to-do list widget. The public entry point collects
 * the view model's UI state and passes it, with view-model method references, to a stateless
 * private overload, so the layout only reads state and forwards user events. The layout stacks a
 * two-tab header, a weighted content area and a create button. A separate dialog is layered over
 * the screen while the state's noProPurchaseDialogVisible flag is set, and the previews render the
 * stateless layout and the dialog with fixed data.
 */
package com.lorlatra.tododo.widget.configure.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorlatra.tododo.R
import com.lorlatra.tododo.data.entity.ToDoList
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.ui.compose.LocalColors
import com.lorlatra.tododo.ui.compose.LocalSpacing
import com.lorlatra.tododo.widget.configure.ToDoListWidgetConfigureViewModel
import com.lorlatra.tododo.widget.configure.model.ToDoListWidgetConfigureState
import com.lorlatra.tododo.widget.configure.model.WidgetConfigurePage

@Composable
fun ToDoListWidgetConfigureScreen(viewModel: ToDoListWidgetConfigureViewModel) {
    // collectAsState recomposes this screen on every emission of uiState, and the delegated
    // property always reads the latest value.
    val state by viewModel.uiState.collectAsState()
    // Overload resolution picks the private stateless version because the first argument is a
    // state, not a view model; every event goes straight back to the view model through these
    // method references.
    ToDoListWidgetConfigureScreen(
        state,
        viewModel::onCreateWidgetClick,
        viewModel::onPageSelected,
        viewModel::onListSelected,
        viewModel::onColorSelected,
        viewModel::onTransparencyChange,
        viewModel::onShowListNameInOverviewChange,
    )

    // Composed after the screen so it sits on top; it disappears only when the view model clears
    // the flag in response to the dismiss callback.
    if (state.noProPurchaseDialogVisible) NoProPurchaseDialog(viewModel::onDismissNoProPurchaseDialog)
}

/**
 * Holds no state of its own and takes plain lambdas, so the preview below can drive it with a
 * fixed state and no-op callbacks.
 */
@Composable
private fun ToDoListWidgetConfigureScreen(
    state: ToDoListWidgetConfigureState,
    onCreateClick: () -> Unit,
    onPageSelected: (WidgetConfigurePage) -> Unit,
    onListSelected: (Int, String) -> Unit,
    onColorSelected: (Int) -> Unit,
    onTransparencyChange: (Float) -> Unit,
    onShowListNameInOverviewChange: (Boolean) -> Unit,
) {
    val dimensions = LocalSpacing.current
    val colors = LocalColors.current

    // The content area gets weight(1f), so it takes whatever height the header, button and spacer
    // leave, which keeps the button pinned near the bottom.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Page selection buttons
        ToDoListWidgetConfigureScreenHeader(state, onPageSelected)

        // Page content
        ToDoListWidgetConfigureScreenContent(
            modifier = Modifier.weight(1f),
            state,
            onListSelected,
            onColorSelected,
            onTransparencyChange,
            onShowListNameInOverviewChange
        )

        // Create Widget Button
        val isEnabled = state.selectedListId != null
        // Only the content color is overridden; the button's background and disabled colors come
        // from the theme defaults.
        val buttonColors = ButtonDefaults.buttonColors(
            contentColor = colors.buttonTextColor
        )
        // With selectedListId null the button is disabled, so onCreateClick cannot fire until some
        // list has been chosen.
        Button(
            shape = RoundedCornerShape(32.dp),
            content = { Text(stringResource(R.string.draw_create_widget_string)) },
            modifier = Modifier
                .height(dimensions.six)
                .fillMaxWidth()
                .padding(horizontal = dimensions.one, vertical = 0.dp),
            onClick = onCreateClick,
            colors = buttonColors,
            enabled = isEnabled
        )

        // Leaves a gap between the button and the bottom edge of the screen.
        Spacer(modifier = Modifier.height(dimensions.double))
    }
}

@Composable
private fun ToDoListWidgetConfigureScreenHeader(
    state: ToDoListWidgetConfigureState,
    onPageSelected: (WidgetConfigurePage) -> Unit
) {
    // Both tabs use weight 0.5f, so they split the row's width equally.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A click only reports the page. The highlight moves once the state comes back with the
        // new selectedPage.
        ConfigurePageSelectionButton(
            modifier = Modifier.weight(0.5f),
            text = stringResource(R.string.draw_lists_string),
            selected = state.selectedPage == WidgetConfigurePage.ListSelection,
            onClick = { onPageSelected(WidgetConfigurePage.ListSelection) }
        )

        ConfigurePageSelectionButton(
            modifier = Modifier.weight(0.5f),
            text = stringResource(R.string.draw_settings_string),
            selected = state.selectedPage == WidgetConfigurePage.WidgetSettings,
            onClick = { onPageSelected(WidgetConfigurePage.WidgetSettings) }
        )
    }
}

@Composable
private fun ConfigurePageSelectionButton(
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val dimensions = LocalSpacing.current
    val colors = LocalColors.current

    // The unselected tab text is faded to 0.9 alpha and uses normal weight. The selected tab is
    // fully opaque and bold.
    val alpha = if (selected) 1f else 0.9f

    // Both tabs share the same background color, so the selected tab stands out only through its
    // text style and divider.
    Box(
        modifier = modifier
            .background(colors.statusBarColor)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Column {
            Text(
                text = text,
                modifier = Modifier
                    .padding(all = dimensions.double)
                    .alpha(alpha)
                    .align(Alignment.CenterHorizontally),
                style = MaterialTheme.typography.button.copy(
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = if(selected) FontWeight.Bold else FontWeight.Normal
                )
            )
            // Under an unselected tab the divider is drawn in the background color. It is
            // invisible there but still takes its 2dp, so both tabs keep the same height.
            Divider(
                modifier = Modifier
                    .padding(
                        start = dimensions.half, end = dimensions.half,
                        bottom = dimensions.half
                    )
                    .clip(MaterialTheme.shapes.medium),
                color = if (selected) Color.White else colors.statusBarColor,
                thickness = 2.dp
            )
        }
    }
}

/**
 * The same callback handles an outside tap, back press and the button. The dialog never hides
 * itself; the caller must stop composing it.
 */
@Composable
fun NoProPurchaseDialog(onDismissClick: () -> Unit) {
    val dimensions = LocalSpacing.current
    AlertDialog(
        onDismissRequest = onDismissClick,
        buttons = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The weighted spacer pushes the single button to the right end of the row.
                Spacer(modifier = Modifier.weight(1f))
                TextButton(
                    content = { Text(stringResource(R.string.dialog_positive_button)) },
                    onClick = onDismissClick,
                )
                // Keeps the button from touching the dialog's right edge.
                Spacer(modifier = Modifier.width(dimensions.one))
            }
        },
        title = { Text(stringResource(R.string.premium_only_header)) },
        text = { Text(stringResource(R.string.premium_only_text)) },
        shape = MaterialTheme.shapes.large
    )
}

@Preview
@Composable
private fun ToDoListWidgetConfigureScreenPreview() {
    // remember keeps one state instance across recompositions of the preview.
    val state = remember {
        ToDoListWidgetConfigureState(
            allLists = listOf(
                ToDoList("Test 1"),
                ToDoList("Test 2", 2),
                ToDoList("Test 3")
            ),
            WidgetConfigurePage.ListSelection,
            -1
        )
    }
    AppTheme {
        // The callbacks are no-ops, so taps in the preview change nothing.
        ToDoListWidgetConfigureScreen(state,
            {}, {}, { _, _ -> }, {}, {}, {})
    }
}

@Preview
@Composable
private fun NoProPurchaseDialogPreview() {
    AppTheme {
        // Renders the dialog alone with a no-op dismiss, so it stays open in the preview.
        NoProPurchaseDialog({})
    }
}
