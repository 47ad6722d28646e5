/*
 * Defines the app's fixed palette as Compose colours and groups them into two AdditionalColors
 * sets that are handed to composables through LocalColors. Each colour is a 32-bit ARGB value: the
 * top byte is alpha and the lower three bytes are RGB. Theme colours come in light and dark
 * families, each with a default plus seventeen numbered entries, and each entry has a translucent
 * Variant.
 */
package com.lorlatra.tododo.ui.compose

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The default base colour is the same value in the light and dark families.
 */
val appThemeColorLightDefault = Color(0xFFF6B93E)
/**
 * This default variant uses a different RGB from its base. Each numbered variant keeps its base's
 * RGB and only lowers alpha.
 */
val appThemeColorLightDefaultVariant = Color(0x60F9B326)
val appThemeColorLight1 = Color(0xFF93EA83)
val appThemeColorLight1Variant = Color(0x6193EA83)
val appThemeColorLight2 = Color(0xFF85D3B3)
val appThemeColorLight2Variant = Color(0x6185D3B3)
val appThemeColorLight3 = Color(0xFF94D3D3)
val appThemeColorLight3Variant = Color(0x6194D3D3)
val appThemeColorLight4 = Color(0xFF318FFB)
val appThemeColorLight4Variant = Color(0x61318FFB)
val appThemeColorLight5 = Color(0xFFC39DFF)
val appThemeColorLight5Variant = Color(0x61C39DFF)
val appThemeColorLight6 = Color(0xFFFFA9E6)
val appThemeColorLight6Variant = Color(0x61FFA9E6)
val appThemeColorLight7 = Color(0xFFCD3434)
val appThemeColorLight7Variant = Color(0x61CD3434)
val appThemeColorLight8 = Color(0xFFA23D3C)
/**
 * From entry 8 on, variants use alpha 0x80 (128/255, about 50%). Entries 1 to 7 use 0x61 (97/255,
 * about 38%).
 */
val appThemeColorLight8Variant = Color(0x80A23D3C)
val appThemeColorLight9 = Color(0xFFEBBEB1)
val appThemeColorLight9Variant = Color(0x80EBBEB1)
val appThemeColorLight10 = Color(0xFF52724E)
val appThemeColorLight10Variant = Color(0x8052724E)
val appThemeColorLight11 = Color(0xFFEABE96)
val appThemeColorLight11Variant = Color(0x80EABE96)
val appThemeColorLight12 = Color(0xFFD6A892)
val appThemeColorLight12Variant = Color(0x80D6A892)
val appThemeColorLight13 = Color(0xFF4BA570)
val appThemeColorLight13Variant = Color(0x804BA570)
val appThemeColorLight14 = Color(0xFF7696A4)
val appThemeColorLight14Variant = Color(0x807696A4)
val appThemeColorLight15 = Color(0xFF2E5FD0)
val appThemeColorLight15Variant = Color(0x802E5FD0)
val appThemeColorLight16 = Color(0xFF923282)
val appThemeColorLight16Variant = Color(0x80923282)
val appThemeColorLight17 = Color(0xFFF59F90)
val appThemeColorLight17Variant = Color(0x80F59F90)

/**
 * Near-black primary text and a mid grey secondary text for the light family.
 */
val TextColorPrimaryLight = Color(0xFF141414)
val TextColorLightGreyLight = Color(0xFF636363)

/**
 * Dark entries 1, 2, 3, 5, 6, 11, 12 and the default repeat the light values. The other entries
 * change only the RGB, keeping the same alpha scheme.
 */
val appThemeColorDarkDefault = Color(0xFFF6B93E)
val appThemeColorDarkDefaultVariant = Color(0x61F9B326)
val appThemeColorDark1 = Color(0xFF93EA83)
val appThemeColorDark1Variant = Color(0x6193EA83)
val appThemeColorDark2 = Color(0xFF85D3B3)
val appThemeColorDark2Variant = Color(0x6185D3B3)
val appThemeColorDark3 = Color(0xFF94D3D3)
val appThemeColorDark3Variant = Color(0x6194D3D3)
val appThemeColorDark4 = Color(0xFF5DA2F5)
val appThemeColorDark4Variant = Color(0x615DA2F5)
val appThemeColorDark5 = Color(0xFFC39DFF)
val appThemeColorDark5Variant = Color(0x61C39DFF)
val appThemeColorDark6 = Color(0xFFFFA9E6)
val appThemeColorDark6Variant = Color(0x61FFA9E6)
val appThemeColorDark7 = Color(0xFFED5F5F)
val appThemeColorDark7Variant = Color(0x61ED5F5F)
val appThemeColorDark8 = Color(0xFFA84F4E)
val appThemeColorDark8Variant = Color(0x80A84F4E)
val appThemeColorDark9 = Color(0xFFE2B7AB)
val appThemeColorDark9Variant = Color(0x80E2B7AB)
val appThemeColorDark10 = Color(0xFF6D9668)
val appThemeColorDark10Variant = Color(0x806D9668)
val appThemeColorDark11 = Color(0xFFEABE96)
val appThemeColorDark11Variant = Color(0x80EABE96)
val appThemeColorDark12 = Color(0xFFD6A892)
val appThemeColorDark12Variant = Color(0x80D6A892)
val appThemeColorDark13 = Color(0xFF58A277)
val appThemeColorDark13Variant = Color(0x8058A277)
val appThemeColorDark14 = Color(0xFF88ACBC)
val appThemeColorDark14Variant = Color(0x8088ACBC)
val appThemeColorDark15 = Color(0xFF5276CB)
val appThemeColorDark15Variant = Color(0x805276CB)
val appThemeColorDark16 = Color(0xFFB757A5)
val appThemeColorDark16Variant = Color(0x80B757A5)
val appThemeColorDark17 = Color(0xFFE79789)
val appThemeColorDark17Variant = Color(0x80E79789)

/**
 * Text colours are inverted relative to the light family: light greys meant to sit on the dark
 * background below.
 */
val TextColorPrimaryDark = Color(0xFFECECEC)
val TextColorLightGreyDark = Color(0xFFCACACA)

val backgroundDark = Color(0xFF121212)
val white = Color(0xFFFFFFFF)
val Black = Color(0xFF000000)

val StatusBarColorDark: Color = Color(0xFF454545)

/**
 * Alpha 0xE6 (230/255, about 90%) lets content behind the widget show through slightly.
 */
val DarkGreyWidgetDefaultBackground = Color(0xE6333333)

/**
 * Takes every value from AdditionalColors' own parameter defaults, so what this set holds depends
 * entirely on that constructor.
 */
val additionalColorsLight = AdditionalColors()

/**
 * Swaps in the dark theme entries, the translucent widget background and the dark text colours by
 * name. Any AdditionalColors parameter not listed keeps its default.
 */
val additionalColorsDark  = AdditionalColors(
    appThemeColor = appThemeColorDarkDefault,
    appThemeColor1 = appThemeColorDark1,
    appThemeColor2 = appThemeColorDark2,
    appThemeColor3 = appThemeColorDark3,
    appThemeColor4 = appThemeColorDark4,
    appThemeColor5 = appThemeColorDark5,
    appThemeColor6 = appThemeColorDark6,
    appThemeColor7 = appThemeColorDark7,
    appThemeColor8 = appThemeColorDark8,
    appThemeColor9 = appThemeColorDark9,
    appThemeColor10 = appThemeColorDark10,
    appThemeColor11 = appThemeColorDark11,
    appThemeColor12 = appThemeColorDark12,
    appThemeColor13 = appThemeColorDark13,
    appThemeColor14 = appThemeColorDark14,
    appThemeColor15 = appThemeColorDark15,
    appThemeColor16 = appThemeColorDark16,
    appThemeColor17 = appThemeColorDark17,

    appWidgetDefault = DarkGreyWidgetDefaultBackground,
    textColorPrimary = TextColorPrimaryDark,
    textColorLightGrey = TextColorLightGreyDark,
    black = Black
)

/**
 * Composables read the active colour set from here. With no provider above them, the light set is
 * returned. Because it is static, supplying a new value recomposes the whole provided subtree
 * instead of only the places that read it.
 */
val LocalColors = staticCompositionLocalOf<AdditionalColors> { additionalColorsLight }
