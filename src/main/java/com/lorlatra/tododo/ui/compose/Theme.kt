/*
 * Reads a color theme index saved in shared preferences and, with the dark-mode flag, turns it
 * into a Material palette and a set of additional colors. AppTheme publishes spacing, those colors
 * and a default content color through composition locals, then passes palette, typography and
 * shapes to MaterialTheme, which hosts the caller's content.
 */
package com.lorlatra.tododo.ui.compose

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Wrap a screen's root content in this so LocalSpacing, LocalColors and the palette are available
 * below it; darkTheme follows the system setting unless the caller forces it.
 */
@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val ctx = LocalContext.current
    // The saved color theme is read once and kept for the composition
    val colorTheme = remember {
        getUserColorTheme(ctx)
    }
    // Indexes 0 to 17 each select their own palette, and any other stored value, such as 18 or -1,
    // falls back to the default palette. For example, index 5 in light mode gives
    // lightColorPaletteAppTheme5.
    val colors = if (darkTheme) {
        when (colorTheme) {
            0 -> darkColorPaletteAppThemeDefault
            1 -> darkColorPaletteAppTheme1
            2 -> darkColorPaletteAppTheme2
            3 -> darkColorPaletteAppTheme3
            4 -> darkColorPaletteAppTheme4
            5 -> darkColorPaletteAppTheme5
            6 -> darkColorPaletteAppTheme6
            7 -> darkColorPaletteAppTheme7
            8 -> darkColorPaletteAppTheme8
            9 -> darkColorPaletteAppTheme9
            10 -> darkColorPaletteAppTheme10
            11 -> darkColorPaletteAppTheme11
            12 -> darkColorPaletteAppTheme12
            13 -> darkColorPaletteAppTheme13
            14 -> darkColorPaletteAppTheme14
            15 -> darkColorPaletteAppTheme15
            16 -> darkColorPaletteAppTheme16
            17 -> darkColorPaletteAppTheme17
            else -> darkColorPaletteAppThemeDefault
        }
    } else {
        when (colorTheme) {
            0 -> lightColorPaletteAppThemeDefault
            1 -> lightColorPaletteAppTheme1
            2 -> lightColorPaletteAppTheme2
            3 -> lightColorPaletteAppTheme3
            4 -> lightColorPaletteAppTheme4
            5 -> lightColorPaletteAppTheme5
            6 -> lightColorPaletteAppTheme6
            7 -> lightColorPaletteAppTheme7
            8 -> lightColorPaletteAppTheme8
            9 -> lightColorPaletteAppTheme9
            10 -> lightColorPaletteAppTheme10
            11 -> lightColorPaletteAppTheme11
            12 -> lightColorPaletteAppTheme12
            13 -> lightColorPaletteAppTheme13
            14 -> lightColorPaletteAppTheme14
            15 -> lightColorPaletteAppTheme15
            16 -> lightColorPaletteAppTheme16
            17 -> lightColorPaletteAppTheme17
            else -> lightColorPaletteAppThemeDefault
        }
    }
    // In dark mode the additional colors ignore the chosen theme. In light mode only appThemeColor
    // is replaced, using the same 0 to 17 mapping and default fallback, and the other fields of
    // additionalColorsLight are kept.
    val additionalColors = if (darkTheme) {
        additionalColorsDark
    } else {
        additionalColorsLight.copy(
            appThemeColor = when (colorTheme) {
                0 -> appThemeColorLightDefault
                1 -> appThemeColorLight1
                2 -> appThemeColorLight2
                3 -> appThemeColorLight3
                4 -> appThemeColorLight4
                5 -> appThemeColorLight5
                6 -> appThemeColorLight6
                7 -> appThemeColorLight7
                8 -> appThemeColorLight8
                9 -> appThemeColorLight9
                10 -> appThemeColorLight10
                11 -> appThemeColorLight11
                12 -> appThemeColorLight12
                13 -> appThemeColorLight13
                14 -> appThemeColorLight14
                15 -> appThemeColorLight15
                16 -> appThemeColorLight16
                17 -> appThemeColorLight17
                else -> appThemeColorLightDefault
            },
        )
    }
    // LocalContentColor is set to the primary text color, so text and icons below use it as their
    // foreground unless they set their own.
    CompositionLocalProvider(
        LocalSpacing provides Dimensions(),
        LocalColors provides additionalColors,
        LocalContentColor provides additionalColors.textColorPrimary
    ) {
        MaterialTheme(
            colors = colors,
            typography = typography,
            shapes = shapes,
            content = content
        )
    }
}

/**
 * Whatever saves the theme choice must write to the same "data.pr" file and "colorTheme" key for
 * AppTheme to pick it up.
 */
private fun getUserColorTheme(context: Context): Int {
    val preferences: SharedPreferences =
        context.getSharedPreferences("data.pr", Context.MODE_PRIVATE)
    // Yields 0, the default theme, when no choice has been stored yet.
    return preferences.getInt("colorTheme", 0)
}
