/*
 * Builds the screen where the user picks which list or filter a to-do widget shows. ListSelection
 * lays out one lazy column: a single header item holding the description, six fixed filter rows
 * and the lists caption, followed by one row per entry in state.allLists. Every row is drawn by
 * ListItem, which shows a check mark when its id matches state.selectedListId. Clicks change no
 * state here; they only call onListSelected with an id and a display name, so the caller must
 * update the state for the check mark to move.
 */
package com.lorlatra.tododo.widget.configure.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorlatra.tododo.R
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.ui.compose.LocalSpacing
import com.lorlatra.tododo.util.ListIconProvider
import com.lorlatra.tododo.widget.configure.model.ToDoListWidgetConfigureState

/**
 * The header, divider and caption sit in one item block, so they scroll away together with the
 * user lists instead of staying pinned. A user list with a null listName is shown and reported
 * with an empty string, so the callback never receives null.
 */
@Composable
fun ListSelection(
    modifier: Modifier = Modifier,
    state: ToDoListWidgetConfigureState,
    onListSelected: (id: Int, name: String) -> Unit,
) {
    val spacing = LocalSpacing.current
    // fillMaxSize is chained onto the caller's modifier, so any size constraints the caller passes
    // still apply first.
    LazyColumn(modifier = modifier.fillMaxSize()) {
        item {
            ListSelectionHeader(
                modifier = Modifier
                    .padding(top = spacing.double),
                state = state,
                onListSelected = onListSelected,
            )
            Divider()
            Spacer(modifier = Modifier.height(spacing.double))
            Text(
                text = stringResource(R.string.draw_lists_string),
                modifier = Modifier
                    .padding(horizontal = spacing.one),
                style = MaterialTheme.typography.caption.copy(
                    fontSize = 14.sp
                ),
            )
            Spacer(modifier = Modifier.height(spacing.one))
        }
        // Rows are keyed by position only. Selection compares listMenuItemId with selectedListId:
        // if selectedListId is 7, only the user row whose listMenuItemId is 7 gets the check mark.
        items(state.allLists) { list ->
            ListItem(
                name = list.listName ?: "",
                iconRes = ListIconProvider.getResIdOfIconId(list.iconId),
                isSelected = state.selectedListId == list.listMenuItemId,
                onClick = { onListSelected(list.listMenuItemId, list.listName ?: "") }
            )
        }
    }
}

// Built-in filters use fixed negative list ids; user lists follow in ListSelection.
@Composable
private fun ListSelectionHeader(
    modifier: Modifier = Modifier,
    state: ToDoListWidgetConfigureState,
    onListSelected: (id: Int, name: String) -> Unit,
) {
    // Each label is resolved once and used both as the row text and as the name sent to
    // onListSelected, so the caller receives exactly the string the user saw.
    val spacing = LocalSpacing.current
    val allLabel = stringResource(R.string.filter_all_tasks)
    val todayLabel = stringResource(R.string.draw_my_day_string)
    val upcomingLabel = stringResource(R.string.draw_upcoming_string)
    val currentWeekLabel = stringResource(R.string.draw_my_week_string)
    val priorityLabel = stringResource(R.string.draw_important_string)
    val overdueLabel = stringResource(R.string.draw_overdue_string)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.appwidget_configure_description),
            modifier = Modifier
                .padding(horizontal = spacing.one),
            style = MaterialTheme.typography.body2
        )
        Spacer(modifier = Modifier.height(spacing.double))
        Text(
            text = stringResource(R.string.draw_filters_string),
            modifier = Modifier
                .padding(horizontal = spacing.one),
            style = MaterialTheme.typography.caption.copy(
                fontSize = 14.sp
            ),
        )
        Spacer(modifier = Modifier.height(spacing.one))
        // The rows appear in the order -6, -1, -5, -2, -3, -4, not in numeric order, so moving a
        // row changes only its position, never its id. For example, tapping the upcoming row sends
        // -5 together with upcomingLabel.
        ListItem(
            name = allLabel,
            iconRes = R.drawable.ic_all_tasks,
            isSelected = state.selectedListId == -6,
            onClick = {
                onListSelected(
                    -6,
                    allLabel,
                )
            }
        )
        ListItem(
            name = todayLabel,
            iconRes = R.drawable.ic_calendar_outline_2,
            isSelected = state.selectedListId == -1,
            onClick = {
                onListSelected(
                    -1,
                    todayLabel,
                )
            }
        )
        ListItem(
            name = upcomingLabel,
            iconRes = R.drawable.ic_upcoming,
            isSelected = state.selectedListId == -5,
            onClick = {
                onListSelected(
                    -5,
                    upcomingLabel,
                )
            }
        )
        ListItem(
            name = currentWeekLabel,
            iconRes = R.drawable.ic_week_outline,
            isSelected = state.selectedListId == -2,
            onClick = {
                onListSelected(
                    -2,
                    currentWeekLabel,
                )
            }
        )
        ListItem(
            name = priorityLabel,
            iconRes = R.drawable.ic_priority,
            isSelected = state.selectedListId == -3,
            onClick = {
                onListSelected(
                    -3,
                    priorityLabel,
                )
            }
        )
        ListItem(
            name = overdueLabel,
            iconRes = R.drawable.ic_overdue_outline,
            isSelected = state.selectedListId == -4,
            onClick = {
                onListSelected(
                    -4,
                    overdueLabel,
                )
            }
        )
    }
}

@Composable
private fun ListItem(
    modifier: Modifier = Modifier,
    name: String,
    iconRes: Int,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val spacing = LocalSpacing.current
    // clickable is applied after fillMaxWidth, so the whole width of the row is the tap target,
    // not just the icon and text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Both icons pass a null contentDescription, so accessibility services read only the row's
        // name text.
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    start = spacing.double,
                    top = 12.dp,
                    bottom = 12.dp,
                )
        )
        Text(
            text = name,
            modifier = Modifier.padding(start = 14.dp),
            style = MaterialTheme.typography.subtitle2
        )
        // The weighted spacer pushes the check mark to the end of the row. It is added only for
        // the selected row, so unselected rows end right after their text.
        if (isSelected) {
            Spacer(Modifier.weight(1f))
            Icon(
                painter = painterResource(id = R.drawable.ic_check_mark),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = spacing.double),
                tint = MaterialTheme.colors.primary,
            )
        }
    }
}

@Preview
@Composable
private fun ListSelectionPreview() {
    AppTheme() {

    }
}
