/*
 * Hosts ColorThemeSelectionScreen with a default ColorThemeUiState kept across recompositions and
 * with no-op callbacks, so selecting or applying changes nothing.
 */
package com.lorlatra.tododo.ui.settings.colortheme.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.lorlatra.tododo.ui.settings.colortheme.ColorThemeUiState

@Composable
fun ColorThemeSelectionScreenContent() {
    val uiState = remember {
        ColorThemeUiState()
    }

    ColorThemeSelectionScreen(
        state = uiState,
        onColorSelected = {},
        onApplyClick = {},
    )
}
