/*
 * Builds the fixed Material color sets the app can apply: one light and one dark palette for the
 * default theme and for each numbered theme from 1 to 17, 36 in all. Every palette takes one theme
 * color and its variant. The theme color fills both primary and secondary, and the variant fills
 * both variant slots. All palettes draw white text and icons on those colors. Light palettes share
 * a white background, and dark palettes share backgroundDark. Each value is a top-level val, so it
 * is built once when the file's values are first used and is then reused by every screen that
 * reads it.
 */
package com.lorlatra.tododo.ui.compose

import androidx.compose.material.darkColors
import androidx.compose.material.lightColors

/**
 * Primary and secondary are set to the same color, so components that paint with secondary by
 * default, such as Material's FloatingActionButton, show the same tint as primary ones. Slots that
 * are not passed, including surface, error, onBackground and onSurface, keep lightColors' own
 * defaults, so cards and sheets do not follow the white background set here.
 */
val lightColorPaletteAppThemeDefault = lightColors(
    primary = appThemeColorLightDefault,
    primaryVariant = appThemeColorLightDefaultVariant,
    secondary = appThemeColorLightDefault,
    secondaryVariant = appThemeColorLightDefaultVariant,
    background = white,
    onPrimary = white,
    onSecondary = white
)

/**
 * This has the same shape as the default palette, and only the color pair changes. To change how
 * theme 1 looks, edit appThemeColorLight1 and its variant rather than this call, because the same
 * values also shape the slots that mirror them.
 */
val lightColorPaletteAppTheme1 = lightColors(
    primary = appThemeColorLight1,
    primaryVariant = appThemeColorLight1Variant,
    secondary = appThemeColorLight1,
    secondaryVariant = appThemeColorLight1Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
/**
 * Suppose theme 2 is chosen in light mode: a button filled with primary gets appThemeColorLight2
 * and its label gets onPrimary white, and a secondary-colored control gets the same pair.
 */
val lightColorPaletteAppTheme2 = lightColors(
    primary = appThemeColorLight2,
    primaryVariant = appThemeColorLight2Variant,
    secondary = appThemeColorLight2,
    secondaryVariant = appThemeColorLight2Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
val lightColorPaletteAppTheme3 = lightColors(
    primary = appThemeColorLight3,
    primaryVariant = appThemeColorLight3Variant,
    secondary = appThemeColorLight3,
    secondaryVariant = appThemeColorLight3Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
val lightColorPaletteAppTheme4 = lightColors(
    primary = appThemeColorLight4,
    primaryVariant = appThemeColorLight4Variant,
    secondary = appThemeColorLight4,
    secondaryVariant = appThemeColorLight4Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
/**
 * onPrimary and onSecondary are fixed to white in every palette. Text stays readable only while
 * the numbered theme color is dark enough for white to show on it.
 */
val lightColorPaletteAppTheme5 = lightColors(
    primary = appThemeColorLight5,
    primaryVariant = appThemeColorLight5Variant,
    secondary = appThemeColorLight5,
    secondaryVariant = appThemeColorLight5Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
val lightColorPaletteAppTheme6 = lightColors(
    primary = appThemeColorLight6,
    primaryVariant = appThemeColorLight6Variant,
    secondary = appThemeColorLight6,
    secondaryVariant = appThemeColorLight6Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
val lightColorPaletteAppTheme7 = lightColors(
    primary = appThemeColorLight7,
    primaryVariant = appThemeColorLight7Variant,
    secondary = appThemeColorLight7,
    secondaryVariant = appThemeColorLight7Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
val lightColorPaletteAppTheme8 = lightColors(
    primary = appThemeColorLight8,
    primaryVariant = appThemeColorLight8Variant,
    secondary = appThemeColorLight8,
    secondaryVariant = appThemeColorLight8Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
val lightColorPaletteAppTheme9 = lightColors(
    primary = appThemeColorLight9,
    primaryVariant = appThemeColorLight9Variant,
    secondary = appThemeColorLight9,
    secondaryVariant = appThemeColorLight9Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
/**
 * Two-digit suffixes follow the same pattern. lightColorPaletteAppTheme10 and
 * darkColorPaletteAppTheme10 are a pair, so both must change together when theme 10 is edited.
 */
val lightColorPaletteAppTheme10 = lightColors(
    primary = appThemeColorLight10,
    primaryVariant = appThemeColorLight10Variant,
    secondary = appThemeColorLight10,
    secondaryVariant = appThemeColorLight10Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
val lightColorPaletteAppTheme11 = lightColors(
    primary = appThemeColorLight11,
    primaryVariant = appThemeColorLight11Variant,
    secondary = appThemeColorLight11,
    secondaryVariant = appThemeColorLight11Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
val lightColorPaletteAppTheme12 = lightColors(
    primary = appThemeColorLight12,
    primaryVariant = appThemeColorLight12Variant,
    secondary = appThemeColorLight12,
    secondaryVariant = appThemeColorLight12Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
val lightColorPaletteAppTheme13 = lightColors(
    primary = appThemeColorLight13,
    primaryVariant = appThemeColorLight13Variant,
    secondary = appThemeColorLight13,
    secondaryVariant = appThemeColorLight13Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
val lightColorPaletteAppTheme14 = lightColors(
    primary = appThemeColorLight14,
    primaryVariant = appThemeColorLight14Variant,
    secondary = appThemeColorLight14,
    secondaryVariant = appThemeColorLight14Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
val lightColorPaletteAppTheme15 = lightColors(
    primary = appThemeColorLight15,
    primaryVariant = appThemeColorLight15Variant,
    secondary = appThemeColorLight15,
    secondaryVariant = appThemeColorLight15Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
/**
 * Because each palette is a shared instance, a screen reading lightColorPaletteAppTheme16 sees the
 * same values as any other screen that picks theme 16.
 */
val lightColorPaletteAppTheme16 = lightColors(
    primary = appThemeColorLight16,
    primaryVariant = appThemeColorLight16Variant,
    secondary = appThemeColorLight16,
    secondaryVariant = appThemeColorLight16Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)
/**
 * The numeric suffix lines up across both lists. lightColorPaletteAppTheme17 uses
 * appThemeColorLight17, and darkColorPaletteAppTheme17 uses appThemeColorDark17. Adding a theme
 * takes one palette here and one in the dark list with the same suffix, or that number has only
 * one form.
 */
val lightColorPaletteAppTheme17 = lightColors(
    primary = appThemeColorLight17,
    primaryVariant = appThemeColorLight17Variant,
    secondary = appThemeColorLight17,
    secondaryVariant = appThemeColorLight17Variant,
    background = white,
    onPrimary = white,
    onSecondary = white
)



/**
 * darkColors marks the palette with isLight false, unlike the light list above, and code that
 * checks MaterialTheme.colors.isLight relies on that difference. The default dark palette uses its
 * own appThemeColorDarkDefault pair, not the light one.
 */
val darkColorPaletteAppThemeDefault = darkColors(
    primary = appThemeColorDarkDefault,
    primaryVariant = appThemeColorDarkDefaultVariant,
    secondary = appThemeColorDarkDefault,
    secondaryVariant = appThemeColorDarkDefaultVariant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

/**
 * backgroundDark is shared by every dark palette, so changing it changes the background for all 18
 * dark themes at once. onPrimary is passed as white here, replacing darkColors' default for that
 * slot, so dark themes keep white labels on primary.
 */
val darkColorPaletteAppTheme1 = darkColors(
    primary = appThemeColorDark1,
    primaryVariant = appThemeColorDark1Variant,
    secondary = appThemeColorDark1,
    secondaryVariant = appThemeColorDark1Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme2 = darkColors(
    primary = appThemeColorDark2,
    primaryVariant = appThemeColorDark2Variant,
    secondary = appThemeColorDark2,
    secondaryVariant = appThemeColorDark2Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme3 = darkColors(
    primary = appThemeColorDark3,
    primaryVariant = appThemeColorDark3Variant,
    secondary = appThemeColorDark3,
    secondaryVariant = appThemeColorDark3Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme4 = darkColors(
    primary = appThemeColorDark4,
    primaryVariant = appThemeColorDark4Variant,
    secondary = appThemeColorDark4,
    secondaryVariant = appThemeColorDark4Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

/**
 * Unpassed slots such as surface and onSurface keep darkColors' defaults, so dark surfaces may not
 * match backgroundDark.
 */
val darkColorPaletteAppTheme5 = darkColors(
    primary = appThemeColorDark5,
    primaryVariant = appThemeColorDark5Variant,
    secondary = appThemeColorDark5,
    secondaryVariant = appThemeColorDark5Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme6 = darkColors(
    primary = appThemeColorDark6,
    primaryVariant = appThemeColorDark6Variant,
    secondary = appThemeColorDark6,
    secondaryVariant = appThemeColorDark6Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme7 = darkColors(
    primary = appThemeColorDark7,
    primaryVariant = appThemeColorDark7Variant,
    secondary = appThemeColorDark7,
    secondaryVariant = appThemeColorDark7Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme8 = darkColors(
    primary = appThemeColorDark8,
    primaryVariant = appThemeColorDark8Variant,
    secondary = appThemeColorDark8,
    secondaryVariant = appThemeColorDark8Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme9 = darkColors(
    primary = appThemeColorDark9,
    primaryVariant = appThemeColorDark9Variant,
    secondary = appThemeColorDark9,
    secondaryVariant = appThemeColorDark9Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

/**
 * In dark mode, theme 10 gets appThemeColorDark10 for both primary and secondary, and
 * appThemeColorDark10Variant for both variants.
 */
val darkColorPaletteAppTheme10 = darkColors(
    primary = appThemeColorDark10,
    primaryVariant = appThemeColorDark10Variant,
    secondary = appThemeColorDark10,
    secondaryVariant = appThemeColorDark10Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme11 = darkColors(
    primary = appThemeColorDark11,
    primaryVariant = appThemeColorDark11Variant,
    secondary = appThemeColorDark11,
    secondaryVariant = appThemeColorDark11Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme12 = darkColors(
    primary = appThemeColorDark12,
    primaryVariant = appThemeColorDark12Variant,
    secondary = appThemeColorDark12,
    secondaryVariant = appThemeColorDark12Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme13 = darkColors(
    primary = appThemeColorDark13,
    primaryVariant = appThemeColorDark13Variant,
    secondary = appThemeColorDark13,
    secondaryVariant = appThemeColorDark13Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme14 = darkColors(
    primary = appThemeColorDark14,
    primaryVariant = appThemeColorDark14Variant,
    secondary = appThemeColorDark14,
    secondaryVariant = appThemeColorDark14Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme15 = darkColors(
    primary = appThemeColorDark15,
    primaryVariant = appThemeColorDark15Variant,
    secondary = appThemeColorDark15,
    secondaryVariant = appThemeColorDark15Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

val darkColorPaletteAppTheme16 = darkColors(
    primary = appThemeColorDark16,
    primaryVariant = appThemeColorDark16Variant,
    secondary = appThemeColorDark16,
    secondaryVariant = appThemeColorDark16Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)

/**
 * This is the last dark palette and the counterpart of lightColorPaletteAppTheme17. Any new theme
 * number needs a dark palette after this one with the same suffix as its light palette.
 */
val darkColorPaletteAppTheme17 = darkColors(
    primary = appThemeColorDark17,
    primaryVariant = appThemeColorDark17Variant,
    secondary = appThemeColorDark17,
    secondaryVariant = appThemeColorDark17Variant,
    background = backgroundDark,
    onPrimary = white,
    onSecondary = white
)
