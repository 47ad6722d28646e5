/*
 * Bundles a fixed set of Compose colors into one immutable value. Each field defaults to a
 * top-level color constant, so a caller can build an instance with no arguments and override only
 * the colors that differ, for example through copy().
 */
package com.lorlatra.tododo.ui.compose

import androidx.compose.ui.graphics.Color

/**
 * appThemeColor and appThemeColorDefault start equal, and appThemeColor1 to appThemeColor17 take
 * the matching numbered light constants. statusBarColor and appWidgetDefault default to dark-named
 * constants, so a no-argument instance mixes light and dark defaults.
 */
data class AdditionalColors(
    val appThemeColor: Color = appThemeColorLightDefault,
    val appThemeColorDefault: Color = appThemeColorLightDefault,
    val appThemeColor1: Color = appThemeColorLight1,
    val appThemeColor2: Color = appThemeColorLight2,
    val appThemeColor3: Color = appThemeColorLight3,
    val appThemeColor4: Color = appThemeColorLight4,
    val appThemeColor5: Color = appThemeColorLight5,
    val appThemeColor6: Color = appThemeColorLight6,
    val appThemeColor7: Color = appThemeColorLight7,
    val appThemeColor8: Color = appThemeColorLight8,
    val appThemeColor9: Color = appThemeColorLight9,
    val appThemeColor10: Color = appThemeColorLight10,
    val appThemeColor11: Color = appThemeColorLight11,
    val appThemeColor12: Color = appThemeColorLight12,
    val appThemeColor13: Color = appThemeColorLight13,
    val appThemeColor14: Color = appThemeColorLight14,
    val appThemeColor15: Color = appThemeColorLight15,
    val appThemeColor16: Color = appThemeColorLight16,
    val appThemeColor17: Color = appThemeColorLight17,
    val appWidgetDefault: Color = DarkGreyWidgetDefaultBackground,
    val black: Color = Black,
    val textColorPrimary: Color = TextColorPrimaryLight,
    val textColorLightGrey: Color = TextColorLightGreyLight,
    val statusBarColor: Color = StatusBarColorDark,
    val buttonTextColor: Color = white,
)
