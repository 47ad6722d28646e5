package com.lorlatra.tododo.ui.compose

import androidx.compose.ui.graphics.Color

/**
 * Every property has a default, so AdditionalColors() yields the light palette, except that the
 * widget background and status bar defaults come from dark values. Named arguments or copy() can
 * override single colors and leave the rest unchanged.
 */
data class AdditionalColors(
    val appThemeColorDefault: Color = AppThemeColorLightDefault,
    val appThemeColor1: Color = AppThemeColorLight1,
    val appThemeColor2: Color = AppThemeColorLight2,
    val appThemeColor3: Color = AppThemeColorLight3,
    val appThemeColor4: Color = AppThemeColorLight4,
    val appThemeColor5: Color = AppThemeColorLight5,
    val appThemeColor6: Color = AppThemeColorLight6,
    val appThemeColor7: Color = AppThemeColorLight7,
    val appThemeColor8: Color = AppThemeColorLight8,
    val appThemeColor9: Color = AppThemeColorLight9,
    val appThemeColor10: Color = AppThemeColorLight10,
    val appThemeColor11: Color = AppThemeColorLight11,
    val appThemeColor12: Color = AppThemeColorLight12,
    val appThemeColor13: Color = AppThemeColorLight13,
    val appThemeColor14: Color = AppThemeColorLight14,
    val appThemeColor15: Color = AppThemeColorLight15,
    val appThemeColor16: Color = AppThemeColorLight16,
    val appThemeColor17: Color = AppThemeColorLight17,
    val appWidgetDefault: Color = DarkGreyWidgetDefaultBackground,
    val black: Color = Black,
    val textColorPrimary: Color = TextColorPrimaryLight,
    val textColorLightGrey: Color = TextColorLightGreyLight,
    val statusBarColor: Color = StatusBarColorDark,
    val buttonTextColor: Color = White,
)
