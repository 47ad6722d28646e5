/*
 * Renders a color theme picker: a column holding a wrapping grid of 18 round swatches above an
 * apply button. The selected index comes only from ColorThemeUiState and is passed down unchanged.
 * Each swatch compares its own index with it to decide whether to draw a check mark. A tap reports
 * the swatch's index through onColorSelected without changing anything locally, so the check mark
 * only moves once the caller supplies a new state. The apply button just invokes onApplyClick.
 */
package com.lorlatra.tododo.ui.settings.colortheme.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lorlatra.tododo.R
import com.lorlatra.tododo.ui.compose.AppTheme
import com.lorlatra.tododo.ui.compose.LocalColors
import com.lorlatra.tododo.ui.compose.LocalSpacing
import com.lorlatra.tododo.ui.settings.colortheme.ColorThemeUiState

/**
 * Stateless screen: what is highlighted and what a tap or apply does are decided entirely by the
 * caller through state and the two callbacks.
 */
@Composable
fun ColorThemeSelectionScreen(
    modifier: Modifier = Modifier,
    state: ColorThemeUiState,
    onColorSelected: (Int) -> Unit,
    onApplyClick: () -> Unit,
) {
    val spacing = LocalSpacing.current
    val colors = LocalColors.current
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(modifier = Modifier.height(spacing.double))
        ColorSelectionPad(
            modifier = Modifier.padding(horizontal = spacing.double),
            selectedColor = state.selectedColor,
            onColorSelected = onColorSelected
        )
        Spacer(modifier = Modifier.height(spacing.five))
        ExtendedFloatingActionButton(
            text = {
                Text(
                    text = stringResource(id = R.string.bu_apply_color_theme_string),
                    color = colors.buttonTextColor
                )
            },
            onClick = onApplyClick
        )
    }
}

/**
 * Lays out the swatches in a FlowRow whose item limit is Int.MAX_VALUE, so a row wraps only when
 * the next 56dp swatch plus spacing.double no longer fits the width.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ColorSelectionPad(
    modifier: Modifier = Modifier,
    selectedColor: Int,
    onColorSelected: (Int) -> Unit,
) {
    val spacing = LocalSpacing.current
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing.double),
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Int.MAX_VALUE
        ) {
            // The order of these calls sets the on-screen order, which is not index order. Only
            // the index argument is compared with selectedColor and reported back. Each of 0
            // through 17 appears exactly once, so every explicit branch in ColorItem is used.
            ColorItem(8, selectedColor, onColorSelected)
            ColorItem(17, selectedColor, onColorSelected)
            ColorItem(9, selectedColor, onColorSelected)
            ColorItem(12, selectedColor, onColorSelected)
            ColorItem(11, selectedColor, onColorSelected)
            ColorItem(0, selectedColor, onColorSelected)
            ColorItem(1, selectedColor, onColorSelected)
            ColorItem(13, selectedColor, onColorSelected)
            ColorItem(10, selectedColor, onColorSelected)
            ColorItem(2, selectedColor, onColorSelected)
            ColorItem(3, selectedColor, onColorSelected)
            ColorItem(14, selectedColor, onColorSelected)
            ColorItem(4, selectedColor, onColorSelected)
            ColorItem(15, selectedColor, onColorSelected)
            ColorItem(16, selectedColor, onColorSelected)
            ColorItem(5, selectedColor, onColorSelected)
            ColorItem(6, selectedColor, onColorSelected)
            ColorItem(7, selectedColor, onColorSelected)
        }
    }
}

@Composable
private fun ColorItem(index: Int, selectedColor: Int, onColorSelected: (Int) -> Unit) {
    val colors = LocalColors.current
    // Maps the index to a palette color from LocalColors. Any index outside 0..17 falls back to
    // appThemeColorDefault, the same color as index 0.
    val color = when (index) {
        0 -> colors.appThemeColorDefault
        1 -> colors.appThemeColor1
        2 -> colors.appThemeColor2
        3 -> colors.appThemeColor3
        4 -> colors.appThemeColor4
        5 -> colors.appThemeColor5
        6 -> colors.appThemeColor6
        7 -> colors.appThemeColor7
        8 -> colors.appThemeColor8
        9 -> colors.appThemeColor9
        10 -> colors.appThemeColor10
        11 -> colors.appThemeColor11
        12 -> colors.appThemeColor12
        13 -> colors.appThemeColor13
        14 -> colors.appThemeColor14
        15 -> colors.appThemeColor15
        16 -> colors.appThemeColor16
        17 -> colors.appThemeColor17
        else -> colors.appThemeColorDefault
    }
    // Selection is shown by swapping the icon while the tint stays the swatch's own color. For
    // example, with selectedColor 13 only ColorItem(13) draws ic_cb_checked, and the other 17 draw
    // filled circles.
    val icon = if (index == selectedColor) R.drawable.ic_cb_checked else R.drawable.ic_circle_filled
    val modifier = Modifier.size(56.dp)
    // The interaction source is remembered per swatch so it persists across recompositions. The
    // unbounded ripple can spread beyond the 56dp square.
    val iconModifier = Modifier.clickable(
        interactionSource = remember {
            MutableInteractionSource()
        },
        indication = ripple(
            bounded = false
        ),
        onClick = remember(index,onColorSelected) { { onColorSelected(index) } }
    )
    Icon(
        painter = painterResource(id = icon),
        contentDescription = null,
        modifier = modifier.then(iconModifier),
        tint = color
    )
}

/**
 * Preview with selectedColor 0, so the swatch for index 0, which is sixth in the grid, shows the
 * check mark. The callbacks are empty, so taps change nothing.
 */
@Preview
@Composable
private fun ColorThemeSelectionPreview() {
    AppTheme {
        ColorThemeSelectionScreen(
            state = ColorThemeUiState(
                selectedColor = 0
            ),
            onColorSelected = {},
            onApplyClick = {}
        )
    }
}
