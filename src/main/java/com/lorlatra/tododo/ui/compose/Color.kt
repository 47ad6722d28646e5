package com.lorlatra.tododo.ui.compose

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Colors are 0xAARRGGBB: the first byte is alpha, so 0xFF is fully opaque. Each VariantN repeats
 * the RGB of its base color with a lower alpha.
 */
val AppThemeColorLightDefault = Color(0xFFF6B93E)
val AppThemeColorLightDefaultVariant = Color(0x60F9B326)
val AppThemeColorLight1 = Color(0xFF93EA83)
/**
 * Variants 1 to 7 use alpha 0x61, which is 97/255 or about 38% opacity.
 */
val AppThemeColorLight1Variant = Color(0x6193EA83)
val AppThemeColorLight2 = Color(0xFF85D3B3)
val AppThemeColorLight2Variant = Color(0x6185D3B3)
val AppThemeColorLight3 = Color(0xFF94D3D3)
val AppThemeColorLight3Variant = Color(0x6194D3D3)
val AppThemeColorLight4 = Color(0xFF318FFB)
val AppThemeColorLight4Variant = Color(0x61318FFB)
val AppThemeColorLight5 = Color(0xFFC39DFF)
val AppThemeColorLight5Variant = Color(0x61C39DFF)
val AppThemeColorLight6 = Color(0xFFFFA9E6)
val AppThemeColorLight6Variant = Color(0x61FFA9E6)
val AppThemeColorLight7 = Color(0xFFCD3434)
val AppThemeColorLight7Variant = Color(0x61CD3434)
val AppThemeColorLight8 = Color(0xFFA23D3C)
/**
 * From 8 onward, variants use alpha 0x80, which is 128/255 or about 50% opacity.
 */
val AppThemeColorLight8Variant = Color(0x80A23D3C)
val AppThemeColorLight9 = Color(0xFFEBBEB1)
val AppThemeColorLight9Variant = Color(0x80EBBEB1)
val AppThemeColorLight10 = Color(0xFF52724E)
val AppThemeColorLight10Variant = Color(0x8052724E)
val AppThemeColorLight11 = Color(0xFFEABE96)
val AppThemeColorLight11Variant = Color(0x80EABE96)
val AppThemeColorLight12 = Color(0xFFD6A892)
val AppThemeColorLight12Variant = Color(0x80D6A892)
val AppThemeColorLight13 = Color(0xFF4BA570)
val AppThemeColorLight13Variant = Color(0x804BA570)
val AppThemeColorLight14 = Color(0xFF7696A4)
val AppThemeColorLight14Variant = Color(0x807696A4)
val AppThemeColorLight15 = Color(0xFF2E5FD0)
val AppThemeColorLight15Variant = Color(0x802E5FD0)
val AppThemeColorLight16 = Color(0xFF923282)
val AppThemeColorLight16Variant = Color(0x80923282)
val AppThemeColorLight17 = Color(0xFFF59F90)
val AppThemeColorLight17Variant = Color(0x80F59F90)

val TextColorPrimaryLight = Color(0xFF141414)
val TextColorLightGreyLight = Color(0xFF636363)

/**
 * Default, 1 to 3, 5, 6, 11 and 12 have the same values as their light counterparts. Only the
 * other entries are shifted for the dark theme.
 */
val AppThemeColorDarkDefault = Color(0xFFF6B93E)
val AppThemeColorDarkDefaultVariant = Color(0x61F9B326)
val AppThemeColorDark1 = Color(0xFF93EA83)
val AppThemeColorDark1Variant = Color(0x6193EA83)
val AppThemeColorDark2 = Color(0xFF85D3B3)
val AppThemeColorDark2Variant = Color(0x6185D3B3)
val AppThemeColorDark3 = Color(0xFF94D3D3)
val AppThemeColorDark3Variant = Color(0x6194D3D3)
val AppThemeColorDark4 = Color(0xFF5DA2F5)
val AppThemeColorDark4Variant = Color(0x615DA2F5)
val AppThemeColorDark5 = Color(0xFFC39DFF)
val AppThemeColorDark5Variant = Color(0x61C39DFF)
val AppThemeColorDark6 = Color(0xFFFFA9E6)
val AppThemeColorDark6Variant = Color(0x61FFA9E6)
val AppThemeColorDark7 = Color(0xFFED5F5F)
val AppThemeColorDark7Variant = Color(0x61ED5F5F)
val AppThemeColorDark8 = Color(0xFFA84F4E)
val AppThemeColorDark8Variant = Color(0x80A84F4E)
val AppThemeColorDark9 = Color(0xFFE2B7AB)
val AppThemeColorDark9Variant = Color(0x80E2B7AB)
val AppThemeColorDark10 = Color(0xFF6D9668)
val AppThemeColorDark10Variant = Color(0x806D9668)
val AppThemeColorDark11 = Color(0xFFEABE96)
val AppThemeColorDark11Variant = Color(0x80EABE96)
val AppThemeColorDark12 = Color(0xFFD6A892)
val AppThemeColorDark12Variant = Color(0x80D6A892)
val AppThemeColorDark13 = Color(0xFF58A277)
val AppThemeColorDark13Variant = Color(0x8058A277)
val AppThemeColorDark14 = Color(0xFF88ACBC)
val AppThemeColorDark14Variant = Color(0x8088ACBC)
val AppThemeColorDark15 = Color(0xFF5276CB)
val AppThemeColorDark15Variant = Color(0x805276CB)
val AppThemeColorDark16 = Color(0xFFB757A5)
val AppThemeColorDark16Variant = Color(0x80B757A5)
val AppThemeColorDark17 = Color(0xFFE79789)
val AppThemeColorDark17Variant = Color(0x80E79789)

val TextColorPrimaryDark = Color(0xFFECECEC)
val TextColorLightGreyDark = Color(0xFFCACACA)

val BackgroundDark = Color(0xFF121212)
val White = Color(0xFFFFFFFF)
val Black = Color(0xFF000000)

val StatusBarColorDark: Color = Color(0xFF454545)

/**
 * Alpha 0xE6 is 230/255, so this background is about 90% opaque.
 */
val DarkGreyWidgetDefaultBackground = Color(0xE6333333)

/**
 * Passes no arguments, so every value comes from the AdditionalColors defaults.
 */
val additionalColorsLight = AdditionalColors()

/**
 * Any AdditionalColors parameter not named here keeps its default value in the dark set.
 */
val additionalColorsDark  = AdditionalColors(
    appThemeColor = AppThemeColorDarkDefault,
    appThemeColor1 = AppThemeColorDark1,
    appThemeColor2 = AppThemeColorDark2,
    appThemeColor3 = AppThemeColorDark3,
    appThemeColor4 = AppThemeColorDark4,
    appThemeColor5 = AppThemeColorDark5,
    appThemeColor6 = AppThemeColorDark6,
    appThemeColor7 = AppThemeColorDark7,
    appThemeColor8 = AppThemeColorDark8,
    appThemeColor9 = AppThemeColorDark9,
    appThemeColor10 = AppThemeColorDark10,
    appThemeColor11 = AppThemeColorDark11,
    appThemeColor12 = AppThemeColorDark12,
    appThemeColor13 = AppThemeColorDark13,
    appThemeColor14 = AppThemeColorDark14,
    appThemeColor15 = AppThemeColorDark15,
    appThemeColor16 = AppThemeColorDark16,
    appThemeColor17 = AppThemeColorDark17,

    widgetDefaultBackground = DarkGreyWidgetDefaultBackground,
    textColorPrimary = TextColorPrimaryDark,
    textColorLightGrey = TextColorLightGreyDark,
    black = Black
)

/**
 * With a static local, changing the provided value recomposes the whole provided subtree. The
 * light set is returned wherever no provider is present.
 */
val LocalColors = staticCompositionLocalOf<AdditionalColors> { additionalColorsLight }
