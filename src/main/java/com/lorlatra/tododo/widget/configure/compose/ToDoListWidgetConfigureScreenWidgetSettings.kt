package com.lorlatra.tododo.widget.configure.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorlatra.tododo.R
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.ui.compose.LocalColors
import com.lorlatra.tododo.ui.compose.LocalSpacing
import com.lorlatra.tododo.widget.configure.model.ToDoListWidgetConfigureState
import kotlin.math.roundToInt

/**
 * Lays out the sections in a fixed order inside one vertically scrolling column: color,
 * transparency, the optional extra settings, then the preview.
 */
@Composable
fun WidgetSettings(
    modifier: Modifier = Modifier,
    state: ToDoListWidgetConfigureState,
    onColorSelected: (Int) -> Unit,
    onTransparencyChange: (Float) -> Unit,
    onShowListNameInOverviewChange: (Boolean) -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
    ) {
        ColorSelection(
            state = state,
            onColorSelected = onColorSelected
        )
        TransparencySelection(
            state = state,
            onTransparencyChange = onTransparencyChange
        )
        // A null selectedListId is treated as -1, so the extra settings appear when no list id is
        // set or the id is negative. For example, null becomes -1, which is below 0, so the
        // section is shown; an id of 3 hides it.
        if ((state.selectedListId ?: -1) < 0)
            AdditionalSettings(
                state = state,
                onShowListNameInOverviewChange = onShowListNameInOverviewChange
            )
        // The preview reads the same state object, so it reflects every change from the controls
        // above once the caller has applied it.
        WidgetPreview(state = state)
    }

}

/**
 * Emits a heading and the color pad straight into the parent Column, with spacer heights taken
 * from LocalSpacing around them.
 */
@Composable
private fun ColorSelection(
    state: ToDoListWidgetConfigureState,
    onColorSelected: (Int) -> Unit
) {
    Spacer(modifier = Modifier.height(LocalSpacing.current.double))
    Text(
        modifier = Modifier.padding(horizontal = LocalSpacing.current.one),
        text = stringResource(R.string.appwidget_configure_settings_color),
        style = MaterialTheme.typography.caption.copy(fontSize = 14.sp)
    )
    Spacer(modifier = Modifier.height(LocalSpacing.current.double))
    ColorSelectionPad(
        modifier = Modifier.padding(horizontal = LocalSpacing.current.double),
        selectedColor = state.selectedColor,
        onColorSelected = onColorSelected
    )
    Spacer(modifier = Modifier.height(LocalSpacing.current.four))
}

/**
 * Because maxItemsInEachRow is Int.MAX_VALUE, only the available width decides where the FlowRow
 * wraps, and spacedBy sets the horizontal gap between the circles.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ColorSelectionPad(
    modifier: Modifier = Modifier,
    selectedColor: Int,
    onColorSelected: (Int) -> Unit
) {
    Column(modifier = modifier) {
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(LocalSpacing.current.double),
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Int.MAX_VALUE
        ) {
            // Items appear in the order written here, not in numeric order. The twenty calls cover
            // every index from -2 to 17 exactly once. A new color needs a call here and a branch
            // in both when blocks.
            ColorItem(
                colorIndex = -2,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = -1,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 8,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 17,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 9,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 12,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 11,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 0,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 1,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 13,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 10,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 2,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 3,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 14,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 4,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 15,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 16,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 5,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 6,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
            ColorItem(
                colorIndex = 7,
                selectedColor = selectedColor,
                onColorSelected = onColorSelected
            )
        }
    }
}

/**
 * Draws one tappable color circle, tinted with the color for its index, and reports that index
 * when tapped.
 */
@Composable
private fun ColorItem(
    colorIndex: Int,
    selectedColor: Int,
    onColorSelected: (Int) -> Unit
) {
    val colors = LocalColors.current

    //determine icon used on item
    val icon = if (colorIndex == selectedColor)
        R.drawable.ic_cb_checked
    else
        R.drawable.ic_circle_filled

    //determine color used for icon tint
    val color = when (colorIndex) {
        -2 -> {
            colors.black
        }

        -1 -> {
            colors.appWidgetDefault
        }

        0 -> {
            colors.appThemeColorDefault
        }

        1 -> {
            colors.appThemeColor1
        }

        2 -> {
            colors.appThemeColor2
        }

        3 -> {
            colors.appThemeColor3
        }

        4 -> {
            colors.appThemeColor4
        }

        5 -> {
            colors.appThemeColor5
        }

        6 -> {
            colors.appThemeColor6
        }

        7 -> {
            colors.appThemeColor7
        }

        8 -> {
            colors.appThemeColor8
        }

        9 -> {
            colors.appThemeColor9
        }

        10 -> {
            colors.appThemeColor10
        }

        11 -> {
            colors.appThemeColor11
        }

        12 -> {
            colors.appThemeColor12
        }

        13 -> {
            colors.appThemeColor13
        }

        14 -> {
            colors.appThemeColor14
        }

        15 -> {
            colors.appThemeColor15
        }

        16 -> {
            colors.appThemeColor16
        }

        17 -> {
            colors.appThemeColor17
        }

        else -> {
            colors.appWidgetDefault
        }
    }

    // The remembered interaction source survives recomposition. The unbounded ripple can spread
    // past the 56 dp bounds. Tapping an item that is already selected still calls onColorSelected
    // with its index.
    val itemModifier = Modifier
        .size(56.dp)
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(bounded = false),
            onClick = { onColorSelected(colorIndex) }
        )

    Icon(
        modifier = itemModifier,
        painter = painterResource(id = icon),
        contentDescription = null,
        tint = color
    )
}

/**
 * Shows the transparency label with the current percentage aligned to the end, then the slider
 * below it.
 */
@Composable
private fun TransparencySelection(
    state: ToDoListWidgetConfigureState,
    onTransparencyChange: (Float) -> Unit
) {
    // toInt truncates the value, so 45.0 shows as "45 %". The slider already rounds the values it
    // reports, so a fraction shows only if the state gets one some other way.
    val transparency = "${state.selectedTransparency.toInt()} %"
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.padding(horizontal = LocalSpacing.current.one),
            text = stringResource(R.string.appwidget_configure_settings_transparency),
            style = MaterialTheme.typography.caption.copy(fontSize = 14.sp)
        )
        // The weighted spacer takes all the free width in the row, pushing the percentage text to
        // the end.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            modifier = Modifier.padding(horizontal = LocalSpacing.current.double),
            text = transparency
        )
    }
    Spacer(modifier = Modifier.height(LocalSpacing.current.one))
    TransparencySelectionSlider(
        modifier = Modifier.padding(horizontal = LocalSpacing.current.triple),
        value = state.selectedTransparency,
        onTransparencyChange = onTransparencyChange
    )
}

/**
 * The slider is controlled: it displays the value it is given and reports drags through
 * onTransparencyChange, without storing a position of its own.
 */
@Composable
private fun TransparencySelectionSlider(
    modifier: Modifier = Modifier,
    value: Float,
    onTransparencyChange: (Float) -> Unit
) {
    Column(modifier = modifier) {
        Slider(
            value = value,
            onValueChange = { onTransparencyChange(it.roundToInt().toFloat()) },
            valueRange = 0F..90F,
            colors = SliderDefaults.colors(
                thumbColor = MaterialTheme.colors.secondary,
                activeTrackColor = MaterialTheme.colors.secondary,
                inactiveTrackColor = MaterialTheme.colors.secondaryVariant,
            )
        )
    }
}

/**
 * Shows a heading and the show-list-name switch. WidgetSettings builds this only when the selected
 * list id is null or negative.
 */
@Composable
private fun AdditionalSettings(
    state: ToDoListWidgetConfigureState,
    onShowListNameInOverviewChange: (Boolean) -> Unit
) {
    Spacer(modifier = Modifier.height(LocalSpacing.current.double))
    Text(
        modifier = Modifier.padding(horizontal = LocalSpacing.current.one),
        text = stringResource(R.string.tv_set_misc_head_string),
        style = MaterialTheme.typography.caption.copy(fontSize = 14.sp)
    )
    Spacer(modifier = Modifier.height(LocalSpacing.current.double))
    AdditionalSettingsContent(
        modifier = Modifier.padding(horizontal = LocalSpacing.current.double),
        checked = state.showListNameInOverview,
        onCheckedChange = onShowListNameInOverviewChange
    )
}

/**
 * The weighted text column takes all the width the switch leaves free, so long descriptions wrap
 * instead of pushing the switch off screen.
 */
@Composable
private fun AdditionalSettingsContent(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.appwidget_configure_settings_show_listname_overview_title),
                style = MaterialTheme.typography.body1
            )
            Text(
                text = stringResource(R.string.appwidget_configure_settings_show_listname_overview),
                style = MaterialTheme.typography.body2
            )
        }
        // The checked value comes straight from state. Toggling only calls onCheckedChange, so the
        // switch flips once the caller stores the new value.
        Switch(
            modifier = Modifier.padding(start = 8.dp),
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = MaterialTheme.colors.primary
            )
        )
    }
}

/**
 * Shows the preview heading and card, passing on the state fields the card needs.
 */
@Composable
fun WidgetPreview(
    state: ToDoListWidgetConfigureState
) {
    Spacer(modifier = Modifier.height(LocalSpacing.current.four))
    Text(
        modifier = Modifier.padding(horizontal = LocalSpacing.current.one),
        text = stringResource(R.string.appwidget_configure_settings_preview),
        style = MaterialTheme.typography.caption.copy(fontSize = 14.sp)
    )
    Spacer(modifier = Modifier.height(18.dp))
    WidgetPreviewContent(
        color = state.selectedColor,
        transparency = state.selectedTransparency,
        title = state.selectedListName ?: stringResource(id = R.string.appwidget_emtpy_title),
        showListNameInOverview = state.showListNameInOverview,
        selectedListId = state.selectedListId
    )
    Spacer(modifier = Modifier.height(LocalSpacing.current.double))
}

/**
 * Draws a fixed 300 by 200 dp mock widget: a tinted, faded, rounded card with a title row and one
 * sample task.
 */
@Composable
private fun WidgetPreviewContent(
    modifier: Modifier = Modifier,
    color: Int,
    transparency: Float,
    title: String,
    showListNameInOverview: Boolean,
    selectedListId: Int?
) {
    val colors = LocalColors.current
    // This mapping must match the one in ColorItem, including the fallback to appWidgetDefault.
    val themeColor = when (color) {
        -2 -> {
            colors.black
        }

        -1 -> {
            colors.appWidgetDefault
        }

        0 -> {
            colors.appThemeColorDefault
        }

        1 -> {
            colors.appThemeColor1
        }

        2 -> {
            colors.appThemeColor2
        }

        3 -> {
            colors.appThemeColor3
        }

        4 -> {
            colors.appThemeColor4
        }

        5 -> {
            colors.appThemeColor5
        }

        6 -> {
            colors.appThemeColor6
        }

        7 -> {
            colors.appThemeColor7
        }

        8 -> {
            colors.appThemeColor8
        }

        9 -> {
            colors.appThemeColor9
        }

        10 -> {
            colors.appThemeColor10
        }

        11 -> {
            colors.appThemeColor11
        }

        12 -> {
            colors.appThemeColor12
        }

        13 -> {
            colors.appThemeColor13
        }

        14 -> {
            colors.appThemeColor14
        }

        15 -> {
            colors.appThemeColor15
        }

        16 -> {
            colors.appThemeColor16
        }

        17 -> {
            colors.appThemeColor17
        }

        else -> {
            colors.appWidgetDefault
        }
    }
    // Converts transparency into alpha, so 30 gives (100 - 30) / 100 = 0.7. Keying remember on
    // transparency recomputes it only when that value changes.
    val opacity = remember(transparency) { (100f - transparency) / 100f }
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // alpha comes before clip and background, so the whole card fades together, including its
        // background, title, icons and task row.
        Box(
            modifier = Modifier
                .width(300.dp)
                .height(200.dp)
                .alpha(opacity)
                .clip(RoundedCornerShape(28.dp))
                .background(color = themeColor)
                .padding(
                    horizontal = LocalSpacing.current.double,
                    vertical = LocalSpacing.current.double
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // The title takes its natural width, and the weighted spacer pushes the add and
                // refresh icons to the end. These icons only show the layout and have no click
                // handlers.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top) {
                    Text(
                        text = title,
                        color = Color.White,
                        fontSize = 18.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Icon(
                        painter = painterResource(id = R.drawable.ic_add),
                        contentDescription = null,
                        tint = Color.White
                    )
                    Spacer(modifier = Modifier.width(LocalSpacing.current.one))
                    Icon(
                        painter = painterResource(id = R.drawable.ic_refresh),
                        contentDescription = null,
                        tint = Color.White
                    )
                }
                WidgetPreviewTaskItem(
                    modifier = Modifier.padding(top = LocalSpacing.current.double),
                    showListNameInOverview = showListNameInOverview,
                    selectedListId = selectedListId
                )
            }
        }
    }
}

/**
 * Builds the sample task's second line from the list id and the show-list-name flag, then draws an
 * unchecked box beside the task name and that line.
 */
@Composable
private fun WidgetPreviewTaskItem(
    modifier: Modifier = Modifier,
    showListNameInOverview: Boolean,
    selectedListId: Int?
) {
    // "12:00" is shown only when the id is exactly -1. Null and every other id show the today
    // string instead.
    var subtaskText = if (selectedListId != null && selectedListId == -1) "12:00" else stringResource(R.string.date_today_string)
    val hint = stringResource(R.string.appwidget_configure_settings_preview_listname)

    // The list-name hint is appended only when the flag is on and the id is null or negative. For
    // example, id -1 with the flag on gives "12:00 • " plus the hint, while id 5 shows only the
    // today string whatever the flag holds.
    subtaskText = if (showListNameInOverview && (selectedListId == null || selectedListId < 0))
        "$subtaskText • $hint"
    else
        subtaskText

    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            modifier = Modifier.size(30.dp),
            painter = painterResource(id = R.drawable.ic_cb_unchecked_widget),
            contentDescription = null,
            tint = Color.White
        )

        Column(modifier = Modifier.padding(start = LocalSpacing.current.one)) {
            // Both lines are kept to one line and end with an ellipsis, so a long translated
            // string cannot make the fixed-height card overflow.
            Text(
                text = stringResource(id = R.string.appwidget_configure_settings_preview_taskname),
                style = MaterialTheme.typography.body1.copy(color = Color.White),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = subtaskText,
                style = MaterialTheme.typography.body2.copy(color = Color.White),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
@Preview
private fun WidgetSettingsPreview() {
    AppTheme(
        content = {

        }
    )
}
