/*
 * Holds the color id that the theme screen shows as selected.
 */
package com.lorlatra.tododo.ui.settings.colortheme

data class ColorThemeUiState(
    val selectedColor: Int = 0
)
